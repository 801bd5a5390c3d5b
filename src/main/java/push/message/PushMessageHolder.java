/*
 * Pairs a push message with an int position, set once in the constructor. Both fields are public,
 * so they can also be changed directly.
 */
package push.message;

import vip.qfq.component.storage.PushMessage;

public class PushMessageHolder {

    public PushMessage data;
    public int position;

    public PushMessageHolder(PushMessage data, int position) {
        this.data = data;
        this.position = position;
    }

    public PushMessage getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }
}
