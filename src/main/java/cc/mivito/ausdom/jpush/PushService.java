/*
 * An empty JCommonService subclass, giving JPush a service class defined by the app.
 */
package cc.mivito.ausdom.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
