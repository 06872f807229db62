// Stand-in for the older host's session attributes: the user id (login state) and the client id.
package ctrip.business.controller;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;

public class BusinessController {
    public static String getAttribute(CacheKeyEnum key) {
        return key == CacheKeyEnum.user_id ? User.getUserID() : ClientID.getClientID();
    }
}
