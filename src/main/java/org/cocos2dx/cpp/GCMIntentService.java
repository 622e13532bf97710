/*
 * Subclasses the SDK push service, passing it the sender ID string.
 */
package org.cocos2dx.cpp;

import com.syvitia.sdk.push.IGGGCMIntentService;

public class GCMIntentService extends IGGGCMIntentService {



    public GCMIntentService()
    {
        super("YOUR_GCM_SENDER_ID");
    }

}
