/*
 * Turns an HTTP error response body into a Toast for the user, prefixed by the event label the
 * caller passes. One method expects a JSON object with an "errors" array and joins its strings
 * line by line. The other shows the raw body text as is. Both read the body with string(), which
 * can be done only once, so a body should go to just one of them.
 */
package com.example.codi.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiErrorUtils {
    /*處理含 "errors" 陣列的錯誤回應*/
    public static void handleApiErrors(ResponseBody errorBody, Context context, String event) {
        try {
            if (errorBody != null) {
                // string() reads the whole body; a stream failure here lands in the IOException
                // branch.
                String errorResponse = errorBody.string();
                // A body that is not a JSON object, such as plain text, throws JSONException,
                // which falls to the generic Exception branch and shows "Unknown error".
                JSONObject errorJson = new JSONObject(errorResponse);
                // optJSONArray gives null when the key is missing or is not an array, so such
                // bodies take the "Unable to parse" branch instead of throwing.
                JSONArray errorsArray = errorJson.optJSONArray("errors");
                if (errorsArray != null) {
                    StringBuilder errorMessage = new StringBuilder();
                    for (int i = 0; i < errorsArray.length(); i++) {
                        // Each entry ends with a newline, so ["a","b"] becomes "a\nb\n".
                        errorMessage.append(errorsArray.getString(i)).append("\n");
                    }
                    Toast.makeText(context, event+"Fail：\n" + errorMessage.toString(),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, event+"Failed: Unable to parse error message",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, event+"Failed: No error information available",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to parse error message:" + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Unknown error:" + e.getMessage(),
                        Toast.LENGTH_SHORT).show();
        }
    }

    /*直接顯示錯誤回應的內容*/
    public static void handleApiErrorMessage(ResponseBody errorBody, Context context, String event) {
        try{
            // Used when there is no body, giving for example "Loginfail：fail".
            String msgBody = "fail";
            if (errorBody != null) {
                msgBody = errorBody.string();
            }

            Toast.makeText(context, (event+"fail：" + msgBody), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to parse error message:" + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

    }

}
