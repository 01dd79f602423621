package app.sticker;

/**
 * Every error is ignored, and the helper argument is not stored.
 */
public class NoOpErrorListener implements e.a.b.q.a {
    public NoOpErrorListener(PackManager helper) {

    }

    @Override
    public void a(e.a.b.u error) {

    }
}
