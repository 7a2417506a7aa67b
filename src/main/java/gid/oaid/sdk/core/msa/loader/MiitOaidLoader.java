/*
 * Finds and drives the MSA identifier SDK through reflection alone, so nothing here needs that SDK
 * at compile time. isSupported checks that MdidSdkHelper declares InitSdk(Context, boolean,
 * IIdentifierListener). getOaid repeats that lookup, builds a listener proxy through the inherited
 * createListenerProxy and invokes InitSdk. Every local reflective failure becomes 1008615, which
 * is reported to the getter together with three InitSdk return codes.
 */
package gid.oaid.sdk.core.msa.loader;

import android.content.Context;

import com.xx.commom.gid.IGetter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import gid.oaid.sdk.core.OaidException;
import gid.oaid.sdk.core.OaidProvider;

/**
 * msa 库
 */
public class MiitOaidLoader extends BaseOaidLoader implements OaidProvider {
    /**
     * The class loader is taken from this context once, at construction, so a null context throws
     * a NullPointerException here.
     */
    public Context context;
    public ClassLoader classLoader;

    public MiitOaidLoader(Context paramContext) {
        context = paramContext;
        classLoader = context.getClassLoader();
    }


    @Override
    public void getOaid(IGetter getter) {
        int result = 0;
        try {
            // Loading with initialize=true through the app's class loader runs the SDK classes'
            // static initializers; if the SDK is absent, ClassNotFoundException ends in 1008615.
            Class<?> idListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener", true, classLoader);
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);

            if (mdidSdkHelperClass != null && idListener != null) {
                Object mdidSdkHelperObj = mdidSdkHelperClass.getConstructor().newInstance();
                // The lookup needs the exact parameter types, so an SDK whose InitSdk signature
                // differs throws NoSuchMethodException and yields 1008615.
                Method initSdk = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, idListener);
                Object listenerProxy = createListenerProxy(getter, "com.bun.miitmdid.interfaces.IIdentifierListener", classLoader);

                if (listenerProxy != null) {
                    result = (int) initSdk.invoke(mdidSdkHelperObj, context, true, listenerProxy);
                } else {
                    result = 1008615;
                }
            } else {
                result = 1008615;
            }
        } catch (ClassNotFoundException e) {
            e.getMessage();
            result = 1008615;
        } catch (InstantiationException e) {
            e.getMessage();
            result = 1008615;
        } catch (InvocationTargetException e) {
            e.getMessage();
            result = 1008615;
        } catch (NoSuchMethodException e) {
            e.getMessage();
            result = 1008615;
        } catch (IllegalAccessException e) {
            e.getMessage();
            result = 1008615;
        }

        // 以下返回码视为获取失败
        if (result == 1008612 || result == 1008613 || result == 1008611 || result == 1008615) {
            // Only 1008611, 1008612, 1008613 and 1008615 get here; any other InitSdk result, such
            // as 0, sends no callback from this method, and a null getter gets no failure report.
            if (null != getter) {
                getter.onOAUIDGetFail(new OaidException("get oauid error code:" + result));
            }
        }
    }

    @Override
    public boolean isSupported() {

        // Stays false unless both classes load and InitSdk with the listener signature exists;
        // InitSdk itself is never invoked here.
        boolean foundMethod = false;
        try {
            Class<?> idListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener", true, classLoader);
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);

            if (mdidSdkHelperClass != null && idListener != null) {
                Method initSdk = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, idListener);
                if (initSdk != null) {
                    foundMethod = true;
                }
            }
            return foundMethod;
        } catch (ClassNotFoundException e) {
            e.getMessage();
        } catch (NoSuchMethodException e) {
            e.getMessage();
        }
        return foundMethod;
    }
}
