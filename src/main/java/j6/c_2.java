package j6;

// Continuation that only accepts a completion with the empty context and always reports the empty context.
public abstract class c_2 extends kotlin.coroutines.jvm.internal.BaseContinuationImpl {
    public c_2(kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        // A non-null completion must carry the empty context. A null completion is accepted
        // without a check.
        if (completion != null && completion.getContext() != kotlin.coroutines.EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext"
                    .toString());
        }
    }

    @Override
    public final kotlin.coroutines.CoroutineContext getContext() {
        return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
    }
}
