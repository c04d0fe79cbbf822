package r9;

import java.util.concurrent.Callable;

/**
 * Stands in for the crash reporter's minified task that hands a settings request to the controller.
 * It returns the request, which is what the controller's queued work continues with.
 */
public final class t_2 implements Callable<Object> {
    public final v_2 controller;
    public final y9.d_2 request;

    public t_2(v_2 controller, y9.d_2 request) {
        this.controller = controller;
        this.request = request;
    }

    @Override
    public Object call() {
        return request;
    }
}
