// Stand-in for the older host's session attribute keys.
package ctrip.business.controller;

public enum CacheKeyEnum {
    user_id, client_id
}
