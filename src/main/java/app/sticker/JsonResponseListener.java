package app.sticker;

/**
 * The response body is never read. Any Throwable from request.a() is ignored.
 */
public class JsonResponseListener implements e.a.b.q.b_2 {
    public final e.a.b.p request;

    public JsonResponseListener(PackManager helper, e.a.b.p request) {
        this.request = request;
    }

    @Override
    public void a(Object response) {
        try{
            request.a();
        }catch (Throwable ignored){}
    }
}
