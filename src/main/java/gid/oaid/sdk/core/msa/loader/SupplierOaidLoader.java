/*
 * Gets the OAID from the MSA SDK variant whose listener interface is
 * com.bun.supplier.IIdentifierListener, using reflection only. checkSupported confirms that
 * MdidSdkHelper declares InitSdk(Context, boolean, that listener) and, if so, calls
 * JLibrary.InitEntry(context) as a side effect. getOaid builds MdidSdkHelper with a boolean
 * argument, makes a listener proxy through the inherited createListenerProxy and invokes InitSdk.
 * getOaid never calls initJLibrary, so InitEntry runs only after isSupported or checkSupported has
 * been called.
 */
package gid.oaid.sdk.core.msa.loader;

import android.content.Context;

import com.xx.commom.gid.IGetter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import gid.oaid.sdk.core.OaidException;
import gid.oaid.sdk.core.OaidProvider;

/**
 * 通过 MdidSdkHelper 与 com.bun.supplier 接口获取 OAID
 */
public class SupplierOaidLoader extends BaseOaidLoader implements OaidProvider {
    public Context context;
    public ClassLoader classLoader;

    public SupplierOaidLoader(Context paramContext) {
        this.context = paramContext;
        // Only the listener proxy is built against this loader; the Class.forName calls below use
        // this class's own defining loader.
        classLoader = context.getClassLoader();
    }


    @Override
    public void getOaid(IGetter getter) {
        int result = 0;
        try {
            Class<?> idListener = Class.forName("com.bun.supplier.IIdentifierListener");
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // This variant needs a public MdidSdkHelper(boolean) constructor; if it is missing,
            // NoSuchMethodException maps to 1008615.
            Constructor<?> constructor = mdidSdkHelperClass.getConstructor(boolean.class);
            if (constructor != null) {
                // The same true value goes to the constructor and to InitSdk's boolean parameter.
                Boolean isHmsOrGmsUsable = true;
                Object mdidSdkHelperObj = constructor.newInstance(isHmsOrGmsUsable);
                if (mdidSdkHelperObj != null) {
                    Method initSdk = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, idListener);
                    if (initSdk != null) {
                        Object listenerProxy = createListenerProxy(getter, "com.bun.supplier.IIdentifierListener", classLoader);
                        if (listenerProxy != null) {
                            result = (int) initSdk.invoke(mdidSdkHelperObj, context, isHmsOrGmsUsable, listenerProxy);
                        } else {
                            result = 1008615;
                        }
                    } else {
                        result = 1008615;
                    }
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
            // Only 1008611, 1008612, 1008613 and the local 1008615 trigger onOAUIDGetFail, and
            // only for a non-null getter; other InitSdk results produce no callback here.
            if (null != getter) {
                getter.onOAUIDGetFail(new OaidException("get oauid error code:" + result));
            }
        }

        String message = String.valueOf(result);
    }

    @Override
    public boolean isSupported() {
        return checkSupported();
    }

    //判断是否被库支持，先检查 MdidSdkHelper 类是否存在，再判断 MdidSdkHelper 类的 InitSdk 方法是否存在
    public final boolean checkSupported() {

        boolean foundMethod = false;
        try {
            Class<?> idListener = Class.forName("com.bun.supplier.IIdentifierListener");
            Method initSdk = Class.forName("com.bun.miitmdid.core.MdidSdkHelper").getDeclaredMethod("InitSdk", Context.class, boolean.class, idListener);

            // When InitSdk is found, JLibrary is initialised before true is returned, so a true
            // result means InitEntry was attempted, whether or not it succeeded.
            foundMethod = (initSdk != null);
            if (foundMethod) {
                initJLibrary();
            }
            return foundMethod;
        } catch (ClassNotFoundException e) {
            e.getMessage();
        } catch (NoSuchMethodException e) {
            e.getMessage();
        }
        return foundMethod;
    }

    //调用 JLibrary.InitEntry(context)
    public final void initJLibrary() {
        try {
            Class<?> libraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method initEntry = libraryClass.getDeclaredMethod("InitEntry", Context.class);
            // InitEntry is called on a new instance made with JLibrary's public no-arg
            // constructor. All checked reflective failures are swallowed, so a missing or failing
            // JLibrary leaves checkSupported's result unchanged.
            initEntry.invoke(libraryClass.getConstructor().newInstance(), context);
        } catch (ClassNotFoundException e) {
            //ignore
        } catch (NoSuchMethodException e) {
            //ignore
        } catch (IllegalAccessException e) {
            e.getMessage();
        } catch (InstantiationException e) {
            e.getMessage();
        } catch (InvocationTargetException e) {
            e.getMessage();
        }
    }
}
