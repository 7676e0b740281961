/*
 * Builds the login screen from a data-bound layout and wires its four buttons. Password login and
 * Google sign-in both finish in loginCallback, which saves the session in UserSessionManager and
 * replaces this screen with LandingVideoActivity. Sign-up runs in a dialog that closes only when
 * the server accepts it, and the forgotten-password flow opens as a dialog fragment. Retrofit
 * delivers enqueue callbacks on the Android main thread, so the callbacks show toasts and start
 * activities directly. Error replies go to ApiErrorUtils with an event label, and failed requests
 * go to a toast.
 */
package com.example.codi.ui.activity.loginscreen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.codi.ui.activity.BaseActivity;

import com.example.codi.R;
import com.example.codi.User;
import com.example.codi.data.manager.UserSessionManager;
import com.example.codi.data.model.GoogleLoginModel;
import com.example.codi.data.model.LoginModel;
import com.example.codi.data.model.LoginResponse;
import com.example.codi.data.model.RegisterModel;
import com.example.codi.data.model.RegisterResponse;
import com.example.codi.data.repository.UserRepository;
import com.example.codi.databinding.ActivityMainLandingPageBinding;
import com.example.codi.ui.activity.lobby.first.LandingVideoActivity;
import com.example.codi.ui.fragment.loginscreen.ForgetPasswordFragment;
import com.example.codi.utils.ApiErrorUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen: email and password login, sign-up dialog, forgotten password and Google sign-in.
 * Every successful login saves the session and opens the setup screens.
 */
public class MainLandingActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to pick out the Google sign-in result.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;
    private ActivityMainLandingPageBinding binding;
    private User user;
    /**
     * Used for the Google login call, which is an instance method.
     */
    private UserRepository userRepository;
    private GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainLandingPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The binding writes edits of the email field back into user; the password is not
        // written back, so it is read from its field.
        user = new User();
        binding.setUser(user);

        // Also sets UserRepository's shared service for the static register and login calls.
        userRepository = new UserRepository();

        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user.getEmail() is null until the field is edited; the values are sent as they
                // are, with no empty-field check here. Each tap sends a new request.
                LoginModel loginModel = new LoginModel(user.getEmail(), binding.passwordInput.getText().toString());
                // The label is passed on to ApiErrorUtils when the server rejects the login.
                UserRepository.loginUser(loginModel).enqueue(loginCallback("Login "));
            }
        });

        binding.signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignUpDialog();
            }
        });

        binding.btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
                // Each tap shows a new instance under the same tag.
                forgetPasswordFragment.show(getSupportFragmentManager(), "forgot_passwordFragment");
            }
        });

        // Google Sign-In asks for an ID token for the server's web client id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Built once per onCreate for this activity.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        binding.googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onActivityResult with RC_GOOGLE_SIGN_IN.
                startActivityForResult(googleSignInClient.getSignInIntent(), RC_GOOGLE_SIGN_IN);
            }
        });
    }

    private void showSignUpDialog() {
        // A new dialog with empty fields on each tap; its views are looked up on the dialog
        // because they live in the dialog's content view.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.fragment_sign_up);
        // Full width, so the hints show whole.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText usernameInput = dialog.findViewById(R.id.username_input);
        EditText emailInput = dialog.findViewById(R.id.email_input);
        EditText passwordInput = dialog.findViewById(R.id.password_input);
        Button signupButton = dialog.findViewById(R.id.f_signup_button);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so the latest input is sent; nothing checks for
                // empty fields here.
                RegisterModel registerModel = new RegisterModel(usernameInput.getText().toString(),
                        emailInput.getText().toString(), passwordInput.getText().toString());
                UserRepository.registerUser(registerModel).enqueue(new Callback<RegisterResponse>() {
                    @Override
                    public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                        // Only success closes the dialog, so after an error the typed values
                        // remain for another try.
                        if (response.isSuccessful()) {
                            Toast.makeText(MainLandingActivity.this, "Sign up successful, please log in", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            ApiErrorUtils.handleApiErrors(response.errorBody(), MainLandingActivity.this, "Sign up ");
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterResponse> call, Throwable t) {
                        // The dialog also stays open when the request fails.
                        Toast.makeText(MainLandingActivity.this, "Request failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are left to the superclass call above.
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // A cancelled or failed sign-in makes getResult throw ApiException, which is caught
            // below and shown with its status code.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // userRepository is set in onCreate, before any sign-in result can arrive.
                userRepository.loginWithGoogle(new GoogleLoginModel(account.getIdToken()))
                        .enqueue(loginCallback("Google login "));
            } catch (ApiException e) {
                Toast.makeText(this, "Google sign-in failed: " + e.getStatusCode(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Password and Google logins end the same way: save the session, open the setup screens.
    private Callback<LoginResponse> loginCallback(String event) {
        return new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A successful reply with no body is handled like an error reply.
                if (response.isSuccessful() && response.body() != null) {
                    LoginResponse loginResponse = response.body();
                    // The session is saved before the next screen starts, so code that reads the
                    // session later, such as TrajectoryRetrofitClient's token header, sees this
                    // login.
                    UserSessionManager.getInstance().saveSession(loginResponse.getToken(), loginResponse.getUserName(),
                            loginResponse.getMovementRecordPreparationTime(), loginResponse.getMovementRecordLength());
                    startActivity(new Intent(MainLandingActivity.this, LandingVideoActivity.class));
                    // finish removes the login screen from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                } else {
                    ApiErrorUtils.handleApiErrors(response.errorBody(), MainLandingActivity.this, event);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Called when no usable reply arrives, for example no network, a timeout or an
                // unparseable body; the screen stays open for another try.
                Toast.makeText(MainLandingActivity.this, "Request failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }
}
