package sdk.lib.core.pay;

public class PayUtils {
    public static class Factory {
        /** A new instance of the named class, loaded by the given class loader. */
        public static Object create(String className, ClassLoader classLoader) throws Exception {
            return Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance();
        }
    }
}
