/*
 * Carries one push's action and two string arguments; QfqBaseMainActivity posts a non-empty action
 * again as a NameHolder.
 */
package vip.qfq.component.storage;

/**
 * The payload of a push: the action the main screen performs and its two arguments. It is read
 * from the message's JSON (the custom body, or the "d"/"d64" extras) or from its "action",
 * "item0" and "item1" extras.
 */
public class PushMessage {
    public String action;
    public String item0;
    public String item1;
}
