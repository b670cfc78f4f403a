package j6;

// Continuation that only accepts a completion with the empty context and always reports the empty context.
public abstract class c_2 extends a_2 {
    public c_2(h6.a_2 completion) {
        super(completion);
        // A non-null completion must carry the empty context. A null completion is accepted
        // without a check.
        if (completion != null && completion.a() != h6.c_2.a) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext"
                    .toString());
        }
    }

    @Override
    public final h6.b_2 a() {
        return h6.c_2.a;
    }
}
