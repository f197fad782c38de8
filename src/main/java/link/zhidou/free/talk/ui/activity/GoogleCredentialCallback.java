/*
 * Receives the result of a Credential Manager get-credential request made for Google sign-in. On
 * success, only a Google ID token credential moves the login forward: its token is passed to
 * LoginActivity.loginByType with type "40". Passkey and password results are only logged. On
 * failure, the step decides what happens: step 1 moves LoginActivity to step 2, step 2 moves it to
 * step 3, and any other step dismisses the loading dialog. That change is posted to the login
 * layout's root view, so it runs on the main thread.
 */
package link.zhidou.free.talk.ui.activity;

import androidx.annotation.NonNull;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import link.zhidou.free.talk.databinding.ActivityLoginBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;

public class GoogleCredentialCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
    private final LoginActivity activity;
    /**
     * Which attempt this callback belongs to; it is read only in onError to choose the next step.
     */
    private final int step;
    public GoogleCredentialCallback(final LoginActivity activity, final int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void onError(@NonNull GetCredentialException e) {
        activity.loge("loginGoogle getCredentialAsync err: ", e);
        ((ActivityLoginBinding) LoginActivity.getBinding(activity)).getRoot().post(() -> {
            // Example: a failure while step is 1 sets step 2, and a failure at step 3 only
            // dismisses the loading dialog.
            if(step == 1) {
                LoginActivity.setStep(activity, 2);
            } else if(step == 2) {
                LoginActivity.setStep(activity, 3);
            } else {
                LoadingDialog.dismiss(activity);
            }
        });
    }

    @Override
    public void onResult(GetCredentialResponse result) {
        Credential credential = result.getCredential();
        if(credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential)credential).getAuthenticationResponseJson();
            activity.log("loginGoogle getCredentialAsync PublicKeyCredential: " + responseJson);
        } else if(credential instanceof PasswordCredential) {
            String username = ((PasswordCredential)credential).getId();
            activity.log("loginGoogle getCredentialAsync PasswordCredential: " + username);
        } else if(credential instanceof CustomCredential) {
            // The type string is compared with the Google ID token credential type; any other
            // custom type is logged as unexpected and goes no further.
            if(credential.getType().equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                try {
                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                    String idToken = googleIdTokenCredential.getIdToken();
                    LoginActivity.loginByType(activity, "40", idToken);
                } catch (Exception e) {
                    activity.loge("loginGoogle getCredentialAsync CustomCredential err: ", e);
                }
            } else {
                activity.loge("loginGoogle getCredentialAsync CustomCredential err: Unexpected type of credential");
            }
        }
    }
}
