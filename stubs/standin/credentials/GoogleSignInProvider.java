// Stand-in for Google's sign-in service (the Play services credential provider behind androidx.credentials), which is not rebuilt: it answers a Google ID-token credential for this device.
package standin.credentials;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.utils.android.library.utils.DeviceUtil;

import java.util.concurrent.Executor;

/**
 * Credential provider that androidx.credentials finds through the manifest: a service whose
 * meta-data {@code androidx.credentials.CREDENTIAL_PROVIDER_KEY} names this class (see
 * {@link GoogleSignInProviderHolder}).
 * <p>
 * A sign-in answers, on the caller's executor, a {@link CustomCredential} of type
 * {@link GoogleIdTokenCredential#TYPE_GOOGLE_ID_TOKEN_CREDENTIAL} whose ID token is
 * "google-" + this device's id. Clearing the credential state signs that account out.
 */
public class GoogleSignInProvider implements CredentialProvider {

    private static final String TAG = "GoogleSignInProvider";

    /**
     * The ID token of the account signed in, or null.
     */
    private static volatile String signedInIdToken;

    /**
     * Set only by {@link #cancelNextSignIn()}.
     */
    private static volatile boolean cancelNext;

    /**
     * androidx.credentials builds the provider through this constructor. Each call brings its own
     * context, so this one is not kept.
     */
    public GoogleSignInProvider(Context context) {
    }

    /**
     * Makes the next sign-in end as if the user closed the account picker: it answers a
     * {@link GetCredentialCancellationException}. Only tests call this.
     */
    public static void cancelNextSignIn() {
        cancelNext = true;
    }

    /**
     * The Play services provider reports false when Play services is missing from the device; this
     * one always reports true.
     */
    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    /**
     * No account picker is shown and the cancellation signal is never checked, unlike the Play
     * services provider, which shows one and honours the other.
     */
    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor,
                                final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        for (CredentialOption option : request.getCredentialOptions()) {
            if (option instanceof GetSignInWithGoogleOption) {
                Log.i(TAG, "onGetCredential sign in with Google, serverClientId = " + ((GetSignInWithGoogleOption) option).getServerClientId());
            } else {
                Log.i(TAG, "onGetCredential option type = " + option.getType());
            }
        }
        if (cancelNext) {
            cancelNext = false;
            Log.i(TAG, "onGetCredential cancelled");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new GetCredentialCancellationException("Sign-in cancelled"));
                }
            });
            return;
        }
        // Google's credential has the account's email as its id, a Google-signed JWT as its ID
        // token, and name and photo fields; here the id is the device UUID and the token is plain
        // unsigned text.
        String deviceId = DeviceUtil.getUniquePsuedoID(context);
        // The library's own builder makes the bundle that GoogleIdTokenCredential.createFrom reads.
        GoogleIdTokenCredential googleCredential = new GoogleIdTokenCredential.Builder()
                .setId(deviceId)
                .setIdToken("google-" + deviceId)
                .build();
        signedInIdToken = googleCredential.getIdToken();
        Log.i(TAG, "onGetCredential signed in, idToken = " + signedInIdToken);
        final GetCredentialResponse response = new GetCredentialResponse(
                new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, googleCredential.getData()));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(response);
            }
        });
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor,
                                  final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        Log.i(TAG, "onClearCredential signed out, idToken = " + signedInIdToken);
        signedInIdToken = null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }

    /**
     * Saving credentials is not part of Google sign-in.
     */
    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   final CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        // The Play services provider can save passwords and passkeys; this one refuses every
        // create request.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(new CreateCredentialUnsupportedException("Not supported"));
            }
        });
    }
}
