// Stand-in for the older host's double-click guard: the same guard as the current host's (ctrip.business.util).
package ctrip.base.core.util;

public class CheckDoubleClick extends ctrip.business.util.CheckDoubleClick {
}
