/*
 * Drives a two-step reset with one button whose action depends on emailSent. The first press posts
 * the typed email through UserRepository.forgotPassword. A successful reply sets emailSent, locks
 * the email field, reveals the password fields and relabels the button, so the next press posts
 * the email, new password and confirmation through resetPassword. Both requests run asynchronously
 * through Retrofit. Each callback first checks binding, which onDestroyView clears, so a reply
 * arriving after the view is gone is dropped. Error bodies go to ApiErrorUtils, and network
 * failures become a toast.
 */
package com.example.codi.ui.fragment.loginscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.codi.data.model.ForgotPasswordModel;
import com.example.codi.data.model.ForgotPasswordResponse;
import com.example.codi.data.model.ResetPasswordModel;
import com.example.codi.data.repository.UserRepository;
import com.example.codi.databinding.ActivityForgotPasswordBinding;
import com.example.codi.utils.ApiErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Password reset in two steps on one dialog: send the email (forgotPassword), then the new
 * password typed twice (resetPassword). An "email" argument, when given, fills the email field.
 */
public class ForgetPasswordFragment extends DialogFragment {
    /**
     * This is non-null only between onCreateView and onDestroyView, and the callbacks use it as
     * the sign that the view still exists.
     */
    private ActivityForgotPasswordBinding binding;
    private UserRepository userRepository;
    /**
     * Chooses which request the button sends; only a successful forgotPassword reply sets it to
     * true.
     */
    private boolean emailSent = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ActivityForgotPasswordBinding.inflate(inflater, container, false);
        userRepository = new UserRepository();

        // Without an "email" argument the field keeps whatever the layout gives it.
        if (getArguments() != null && getArguments().getString("email") != null) {
            binding.editEmail.setText(getArguments().getString("email"));
        }
        // The password fields show only once the email has been accepted.
        setPasswordViewsVisible(false);

        binding.closeButton.setOnClickListener(v -> dismiss());
        binding.btnEmailSend.setOnClickListener(v -> {
            // emailSent changes only when the reply arrives, so a press made before then calls
            // sendEmail again.
            if (!emailSent) {
                sendEmail();
            } else {
                resetPassword();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width, so the title and hints show whole.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setPasswordViewsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden fields take no space and the first step shows
        // a shorter dialog.
        int visibility = visible ? View.VISIBLE : View.GONE;
        binding.txtNewPassword.setVisibility(visibility);
        binding.editNewPassword.setVisibility(visibility);
        binding.editNewPasswordLine.setVisibility(visibility);
        binding.txtConfirmPassword.setVisibility(visibility);
        binding.editConfirmPassword.setVisibility(visibility);
        binding.editConfirmPasswordLine.setVisibility(visibility);
    }

    private void sendEmail() {
        // The email is sent as typed, with no trimming or format check here; the server's reply
        // decides.
        String email = binding.editEmail.getText().toString();
        userRepository.forgotPassword(new ForgotPasswordModel(email)).enqueue(new Callback<ForgotPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                if (binding == null) return; // dialog closed meanwhile
                if (response.isSuccessful()) {
                    // Second step: the email is kept as sent, the new password is asked for.
                    emailSent = true;
                    // Disabled so the email posted in the second step is the one the server
                    // accepted in the first.
                    binding.editEmail.setEnabled(false);
                    setPasswordViewsVisible(true);
                    binding.btnEmailSend.setText("Reset");
                } else {
                    // The error body goes to ApiErrorUtils with the context and a label naming the
                    // step.
                    ApiErrorUtils.handleApiErrors(response.errorBody(), requireContext(), "Forgot password ");
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                if (binding == null) return;
                // Network and conversion failures arrive here instead of onResponse; the dialog
                // stays open so the user can try again.
                Toast.makeText(requireContext(), "Request failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void resetPassword() {
        // Both password fields are posted as typed, and any mismatch between them is left to the
        // server.
        ResetPasswordModel resetPasswordModel = new ResetPasswordModel(binding.editEmail.getText().toString(),
                binding.editNewPassword.getText().toString(), binding.editConfirmPassword.getText().toString());
        userRepository.resetPassword(resetPasswordModel).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (binding == null) return;
                if (response.isSuccessful()) {
                    Toast.makeText(requireContext(), "Password changed", Toast.LENGTH_SHORT).show();
                    // Only a successful reset closes the dialog; an error reply leaves the entered
                    // values in place.
                    dismiss();
                } else {
                    ApiErrorUtils.handleApiErrors(response.errorBody(), requireContext(), "Reset password ");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (binding == null) return;
                Toast.makeText(requireContext(), "Request failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the pending callbacks can tell the view is gone, and the binding no longer
        // holds the destroyed views.
        binding = null;
    }
}
