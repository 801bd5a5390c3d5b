package push.message;

import vip.qfq.component.storage.PushMessage;

public class PushMessageHolder {

    public PushMessageHolder(PushMessage data, int position) {
    }
}
