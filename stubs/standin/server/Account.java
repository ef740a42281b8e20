// Stands in for one account record of the game's account server (kept in memory by GameServer).
package standin.server;

/**
 * One account as the stand-in server keeps it. Third-party ids hold the access token the account
 * was created or bound with; a null field means "not bound".
 */
final class Account {

    final String uid;
    String passport;
    String password;
    /** true for an account made by the guest register, until an email or a third party is bound. */
    final boolean guest;
    String email;
    String faceBookId;
    String googleId;
    String twitterId;
    String lineId;
    String birthYear;
    String birthMonth;
    /** Seconds, as User.last_time. */
    int lastTime;

    Account(String uid, String passport, String password, boolean guest) {
        this.uid = uid;
        this.passport = passport;
        this.password = password;
        this.guest = guest;
    }

    /** Third-party id by the provider name used in the paths (Facebook, Google, Line, Twitter). */
    String thirdId(String provider) {
        switch (provider) {
            case "Facebook":
                return faceBookId;
            case "Google":
                return googleId;
            case "Line":
                return lineId;
            default:
                return twitterId;
        }
    }

    void setThirdId(String provider, String id) {
        switch (provider) {
            case "Facebook":
                faceBookId = id;
                break;
            case "Google":
                googleId = id;
                break;
            case "Line":
                lineId = id;
                break;
            default:
                twitterId = id;
                break;
        }
    }

    /** A guest stays a guest (User.is_guest "0") until something is bound to it. */
    boolean isGuestNow() {
        return guest && email == null && faceBookId == null && googleId == null
                && twitterId == null && lineId == null;
    }

    /** The name the login screens show (User.show_user). */
    String showUser() {
        return email != null ? email : passport;
    }
}
