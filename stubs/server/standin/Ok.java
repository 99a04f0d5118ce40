// Stand-in for the app's backend: a success answer with its own msg.
package standin;

public final class Ok {
    public final String msg;
    public final Object data;

    public Ok(String msg, Object data) {
        this.msg = msg;
        this.data = data;
    }
}
