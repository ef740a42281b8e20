// Stand-in for the Play services service entry that points androidx.credentials at Google's sign-in provider, which is not rebuilt.
package standin.credentials;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Never started. Its manifest entry only carries the meta-data
 * {@code androidx.credentials.CREDENTIAL_PROVIDER_KEY} = {@code standin.credentials.GoogleSignInProvider},
 * through which androidx.credentials finds {@link GoogleSignInProvider}.
 */
public class GoogleSignInProviderHolder extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
