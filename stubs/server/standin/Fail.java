// Stand-in for the app's backend: an error answer {"code":code,"msg":msg,"data":null}.
package standin;

public final class Fail extends Exception {
    public final int code;

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
