package j6;

import kotlin.jvm.internal.Reflection;

public abstract class d_2 extends c_2 implements kotlin.jvm.internal.FunctionBase<Object> {
    public final int b;

    public d_2(kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        // Fixed at 2 for every instance; b() always returns this value.
        b = 2;
    }

    @Override
    public final int getArity() {
        return b;
    }

    @Override
    public final String toString() {
        String s;
        if (getCompletion() == null) {
            // without a completion this object is the lambda itself
            s = Reflection.renderLambdaToString(this);
        } else {
            s = super.toString(); // this is a continuation, delegate to superclass
        }
        return s;
    }
}
