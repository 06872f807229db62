// Stand-in for the host's login state: no one is logged in here, so the user id is empty.
package ctrip.business.login;

public class User {
    public static String getUserID() {
        return "";
    }
}
