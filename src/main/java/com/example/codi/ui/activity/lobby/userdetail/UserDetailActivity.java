/*
 * Runs the profile settings screen. onCreate binds the fields, wires the plus/minus steppers and
 * the Metric/English toggle, and fetches the user's details with the saved token. When that reply
 * arrives it fills the fields and replaces measurementSystem. Saving parses every numeric field
 * and sends them to the server. Only after the server accepts them does the screen update the
 * session and push the device name to every BLE manager. Picking an avatar goes chooser →
 * onActivityResult → JPEG in the cache → multipart upload → Glide showing the returned URL.
 */
package com.example.codi.ui.activity.lobby.userdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.codi.ui.activity.BaseActivity;

import com.bumptech.glide.Glide;
import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.data.model.UploadAvatarResponse;
import com.example.codi.data.model.UserDetailModel;
import com.example.codi.data.repository.UserRepository;
import com.example.codi.ui.activity.lobby.LobbyActivity;
import com.example.codi.ui.activity.loginscreen.MainLandingActivity;
import com.example.codi.ui.fragment.loginscreen.ForgetPasswordFragment;
import com.example.codi.utils.ApiErrorUtils;
import com.example.codi.utils.CustomTextWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDetailActivity extends BaseActivity {
    /**
     * Created in onCreate before getUserDetails runs. The fetch, the avatar upload and the save
     * all go through it.
     */
    private UserRepository userRepository;
    /**
     * Read once in onCreate and used by the fetch and the avatar upload. saveUserProfile reads the
     * session token again instead.
     */
    private String token;
    /**
     * Tags the chooser request so onActivityResult can tell its result apart.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private EditText nameInput;
    private EditText emailInput;
    private EditText deviceInput;
    private EditText movementPreparationTimeInput;
    private EditText movementRecordLengthInput;
    private EditText heightInput, armLengthInput;
    private Button metricButton, englishButton;
    /**
     * Set by the toggle buttons, replaced by the server value after the fetch, and sent when
     * saving. Any value other than "Metric", null included, highlights English.
     */
    private String measurementSystem = "Metric"; // default Metric
    /**
     * Stays null until the fetch succeeds, so a change-password click made before that passes a
     * null email.
     */
    private String email;
    private final int maxBytes = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);

        // Initialize EditText
        nameInput = findViewById(R.id.name_input);
        emailInput = findViewById(R.id.email_input);
        // The email is display only, and saveUserProfile never sends it.
        emailInput.setEnabled(false);
        deviceInput = findViewById(R.id.device_input);  // device name input field
        deviceInput.addTextChangedListener(new CustomTextWatcher(deviceInput));
        movementPreparationTimeInput = findViewById(R.id.movement_preparation_time_input);
        // false makes this field step in whole numbers. Height and arm length below pass true and
        // step by 1.0 with one decimal place.
        setButtonListenersByInput(movementPreparationTimeInput, false);

        movementRecordLengthInput = findViewById(R.id.movement_record_length_input);
        setButtonListenersByInput(movementRecordLengthInput, false);

        heightInput = findViewById(R.id.height_input);
        setButtonListenersByInput(heightInput, true);

        armLengthInput = findViewById(R.id.arm_length_input);
        setButtonListenersByInput(armLengthInput, true);

        // Initialize measurement buttons
        metricButton = findViewById(R.id.metric_button);
        englishButton = findViewById(R.id.english_button);

        findViewById(R.id.change_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
                Bundle args = new Bundle();
                args.putString("email", email);
                forgetPasswordFragment.setArguments(args);
                forgetPasswordFragment.show(getSupportFragmentManager(), "forgot_passwordFragment");
            }
        });

        // Initialize the button states based on measurementSystem
        setMeasurementSystemButtons();  // Ensure the correct button is highlighted

        // Set click listeners for the buttons
        metricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measurementSystem = "Metric";
                setMeasurementSystemButtons();  // Update the buttons' states
            }
        });

        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measurementSystem = "English";
                setMeasurementSystemButtons();  // Update the buttons' states
            }
        });

        userRepository = new UserRepository();
        token = UserSessionManager.getInstance().getToken(); // Directly get the saved token

        UserSessionManager.getInstance();

        // Must come after the repository and token are set on the lines above, because the fetch
        // uses both.
        getUserDetails();

        findViewById(R.id.setting_save_profile_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserProfile();
            }
        });

        findViewById(R.id.sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to main_landing_page
                Intent intent = new Intent(UserDetailActivity.this, MainLandingActivity.class);
                // Sign-out order: open the login landing screen, send the ACTION_CLOSE_LOBBY
                // broadcast, then clear the session and finish this screen.
                startActivity(intent);
                // broadcast logout
                Intent closeIntent = new Intent("ACTION_CLOSE_LOBBY");
                sendBroadcast(closeIntent);
                UserSessionManager.getInstance().clearSession();
                finish();
            }
        });

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent to open the LobbyActivity
                Intent intent = new Intent(UserDetailActivity.this, LobbyActivity.class);
                // clear all activities above LobbyActivity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Takes a View so it has the shape of a click handler. It only opens the chooser.
     */
    public void onImageClick(View view) {
        openImageChooser();
    }

    private void openImageChooser() {
        // 創建一個 Intent，選擇圖片來源
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser wraps the GET_CONTENT intent in a system picker. The picked item comes back
        // to onActivityResult with PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 確認是圖片選擇的結果
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri fileUri = data.getData();
            try {
                // 使用 MediaStore 來獲取 Bitmap
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
                uploadAvatar(bitmap);
            } catch (IOException e) {
                Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 上傳圖片至伺服器
    private void uploadAvatar(Bitmap bitmap) {
        // 將 Bitmap 轉換為 File
        File file = new File(this.getCacheDir(), "avatar.jpg"); // 創建一個緩存文件
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality. try-with-resources closes the stream before
            // the file is read below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); // 壓縮為 JPEG 格式
        } catch (IOException e) {
            e.printStackTrace();
        }

        // OkHttp reads the file's bytes when the request is written, not here.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // Sent as the form field "avatar" with the file name "avatar.jpg".
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

        // Call the uploadAvatar method from the repository
        userRepository.uploadAvatar(token, body).enqueue(new Callback<UploadAvatarResponse>() {
            @Override
            public void onResponse(Call<UploadAvatarResponse> call, Response<UploadAvatarResponse> response) {
                if (response.isSuccessful()) {
                    UploadAvatarResponse uploadAvatarResponse = response.body();
                    // The image is replaced only when a non-empty URL comes back and the activity
                    // still exists, since Glide refuses to load into a destroyed activity.
                    if (uploadAvatarResponse != null && !TextUtils.isEmpty(uploadAvatarResponse.avatarUrl) && !isDestroyed()) {
                        ImageView profileImageView = findViewById(R.id.profile_image_view);
                        Glide.with(UserDetailActivity.this)
                                .load(uploadAvatarResponse.avatarUrl)
                                .placeholder(R.drawable.codi_icon)
                                .error(R.drawable.codi_icon)
                                .into(profileImageView);
                    }
                    // The success toast appears even when the body or URL is empty.
                    Toast.makeText(UserDetailActivity.this, "Avatar uploaded successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // An HTTP error response is turned into a message, labelled here for the
                    // avatar upload.
                    ApiErrorUtils.handleApiErrorMessage(response.errorBody(),UserDetailActivity.this, "頭像上傳");
                }
            }

            @Override
            public void onFailure(Call<UploadAvatarResponse> call, Throwable t) {
                // Reached on network or conversion failure, not on an HTTP error status.
                Toast.makeText(UserDetailActivity.this, "Request failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Method to set the correct button as highlighted based on the current measurementSystem
    private void setMeasurementSystemButtons() {
        // Writing the literal first means a null measurementSystem does not throw; null falls to
        // the else branch.
        if ("Metric".equals(measurementSystem)) {
            metricButton.setBackgroundResource(R.drawable.button_save);  // Change to save background
            englishButton.setBackgroundResource(R.drawable.button_cancel);  // Change to cancel background
        } else {
            metricButton.setBackgroundResource(R.drawable.button_cancel);  // Change to cancel background
            englishButton.setBackgroundResource(R.drawable.button_save);  // Change to save background
        }
    }

    /**
     * Expects the field's parent to end with exactly a plus button and then a minus button. Any
     * other view there makes the casts throw ClassCastException. isFloat picks between float and
     * int parsing.
     */
    private void setButtonListenersByInput(EditText inputField, boolean isFloat) {
        ViewGroup parentLayout = (ViewGroup) inputField.getParent();

        // Find the last two buttons
        Button plusButton = (Button) parentLayout.getChildAt(parentLayout.getChildCount() - 2);
        Button minusButton = (Button) parentLayout.getChildAt(parentLayout.getChildCount() - 1);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-numeric text is refused with a toast, here and in the minus button.
                try {
                    if (isFloat) {
                        float currentValue = Float.parseFloat(inputField.getText().toString());
                        // The value is kept to one decimal place with a dot in every locale, so
                        // 170.0 becomes "171.0" and parses again.
                        inputField.setText(String.format(Locale.US, "%.1f", currentValue + 1.0f));
                    } else {
                        int currentValue = Integer.parseInt(inputField.getText().toString());
                        // Integer arithmetic, so "41" becomes "42". At Integer.MAX_VALUE the
                        // addition wraps to Integer.MIN_VALUE.
                        inputField.setText(String.valueOf(currentValue + 1));
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(UserDetailActivity.this, "Please enter a number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isFloat) {
                        float currentValue = Float.parseFloat(inputField.getText().toString());
                        // The value is lowered only while above zero, so "3.0" becomes "2.0" and
                        // "0.0" stays unchanged.
                        if (currentValue > 0) {
                            inputField.setText(String.format(Locale.US, "%.1f", currentValue - 1.0f));
                        }
                    } else {
                        int currentValue = Integer.parseInt(inputField.getText().toString());
                        // "1" becomes "0", and a further press leaves "0" unchanged.
                        if (currentValue > 0) {
                            inputField.setText(String.valueOf(currentValue - 1));
                        }
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(UserDetailActivity.this, "Please enter a number", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    private void getUserDetails() {
        // Asynchronous, so the fields keep their layout values until the reply fills them.
        userRepository.getUserDetail(token).enqueue(new Callback<UserDetailModel>() {
            @Override
            public void onResponse(Call<UserDetailModel> call, Response<UserDetailModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserDetailModel userDetails = response.body();

                    nameInput.setText(userDetails.getUserName());
                    emailInput.setText(userDetails.getEmail());
                    email = userDetails.getEmail();

                    // The device name comes from the session, not from the server reply.
                    deviceInput.setText(UserSessionManager.getInstance().devicename);

                    // String.valueOf keeps the same plain number forms that the steppers and
                    // saveUserProfile parse back; a float height shows as e.g. "170.0".
                    movementPreparationTimeInput.setText(String.valueOf(userDetails.getMovementRecordPreparationTime()));
                    movementRecordLengthInput.setText(String.valueOf(userDetails.getMovementRecordLength()));
                    heightInput.setText(String.valueOf(userDetails.getHeight()));
                    armLengthInput.setText(String.valueOf(userDetails.getArmLength()));
                    // The server value replaces the local default. setMeasurementSystemButtons
                    // below redraws the toggle to match.
                    measurementSystem = userDetails.getMeasurementSystem();

                    // A screen left before the reply arrives gets no image load.
                    if (!TextUtils.isEmpty(userDetails.getAvatarUrl()) && !isDestroyed()) {
                        ImageView profileImageView = findViewById(R.id.profile_image_view);

                        Glide.with(UserDetailActivity.this)
                                .load(userDetails.getAvatarUrl())
                                .placeholder(R.drawable.codi_icon)
                                .error(R.drawable.codi_icon)
                                .into(profileImageView);
                    }

                    setMeasurementSystemButtons();

                } else {
                    // Unsuccessful responses and empty bodies both land here and are shown with
                    // this label.
                    ApiErrorUtils.handleApiErrorMessage(response.errorBody(), UserDetailActivity.this, "Get user information ");
                }
            }

            @Override
            public void onFailure(Call<UserDetailModel> call, Throwable t) {
                Toast.makeText(UserDetailActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveUserProfile() {
        // Collect data from the input fields
        String userName = nameInput.getText().toString();
        // Every numeric field must hold a valid number. An empty field is refused with a toast
        // before anything is saved or sent.
        int movementPreparationTime, movementRecordLength;
        float height, armLength;
        try {
            // The fields are parsed in this order, and the first bad one aborts the whole save.
            // For example, an empty height field gives a toast after the two integer fields have
            // parsed, and nothing is sent.
            movementPreparationTime = Integer.parseInt(movementPreparationTimeInput.getText().toString());
            movementRecordLength = Integer.parseInt(movementRecordLengthInput.getText().toString());
            height = Float.parseFloat(heightInput.getText().toString());
            armLength = Float.parseFloat(armLengthInput.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter a number", Toast.LENGTH_SHORT).show();
            return;
        }

        // Create UserDetail instance
        UserDetailModel userDetails = new UserDetailModel();
        userDetails.setUserName(userName);

        userDetails.setMovementRecordPreparationTime(movementPreparationTime);
        userDetails.setMovementRecordLength(movementRecordLength);
        userDetails.setMeasurementSystem(measurementSystem);
        userDetails.setHeight(height);
        userDetails.setArmLength(armLength);

        // This local token is read fresh from the session and shadows the field captured in
        // onCreate.
        String token = UserSessionManager.getInstance().getToken();

        // Call the save API method
        userRepository.saveUserDetail(token, userDetails).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // The session takes these values only once the server has accepted them.
                    UserSessionManager.getInstance().saveSession(token, userName,movementPreparationTime, movementRecordLength);
                    // The device name is read when the reply arrives, so an edit made between the
                    // click and the reply is the one applied.
                    String deviceName = deviceInput.getText().toString();  // get device name
                    char[] newDeviceName = deviceName.toCharArray();  // char[]
                    UserSessionManager.getInstance().devicename = deviceName;

                    // Every registered manager receives the same char array. With no managers in
                    // the map, only the session changes.
                    for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                            manager.devicename(newDeviceName);
                    }

                    Toast.makeText(UserDetailActivity.this, "Profile saved successfully!", Toast.LENGTH_SHORT).show();
                } else {
                    // Unsuccessful save responses are reported through the shared error helper
                    // with this label.
                    ApiErrorUtils.handleApiErrorMessage(response.errorBody(), UserDetailActivity.this, "用戶詳細資料");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(UserDetailActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the start of a touch is checked, so a drag or a finger lift never hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // get the current focus view
            View view = getCurrentFocus();
            if (view != null) {
                // create a rect to check if the touch event is outside of the view
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                // if the touch event is outside the focused view, hide the keyboard and clear focus
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // Focus is cleared only when the input manager exists, which is also when
                        // the keyboard was hidden.
                        view.clearFocus();
                    }
                }
            }
        }
        // call the super method to make sure the event is handled properly
        return super.dispatchTouchEvent(event);
    }
}
