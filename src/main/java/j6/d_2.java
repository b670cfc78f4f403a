package j6;

import o6.l_2;

public abstract class d_2 extends c_2 implements o6.c_2 {
    public final int b;

    public d_2(h6.a_2 completion) {
        super(completion);
        // Fixed at 2 for every instance; b() always returns this value.
        b = 2;
    }

    @Override
    public final int b() {
        return b;
    }

    @Override
    public final String toString() {
        String s;
        if (a == null) {
            // without a completion this object is the lambda itself
            s = l_2.a(this);
        } else {
            s = super.toString(); // this is a continuation, delegate to superclass
        }
        return s;
    }
}
