package com.dorreno.commonui.example;

import static java.lang.invoke.MethodType.methodType;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Runs the example app in Robolectric. Robolectric terminates the Application after every run,
 * and BaseApplication.onTerminate ends the process with System.exit; in the packages that
 * robolectric.properties instruments, this runner makes that call return, so the test JVM goes on.
 */
public class ExampleRunner extends RobolectricTestRunner {

    public ExampleRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        Collection<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ExitInterceptor());
        return interceptors;
    }

    /** Makes System.exit return. Robolectric creates it by its no-argument constructor. */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            super(new MethodRef("java.lang.System", "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            return returnDefaultValue(methodSignature);
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) {
            return MethodHandles.empty(methodType(void.class, int.class));
        }
    }
}
