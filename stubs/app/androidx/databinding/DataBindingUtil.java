package androidx.databinding;

import android.view.View;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for DataBindingUtil of androidx.databinding:databinding-runtime, which no registry
 * here serves. Besides the default component the binding classes ask for, it finds the binding
 * class of a layout: the checked-in com.example.codi.databinding.<CamelName>BindingImpl, named
 * after the root view's "layout/<name>_0" tag or, failing that, the layout's resource name.
 */
public class DataBindingUtil {
    private static final String BINDING_PACKAGE = "com.example.codi.databinding.";

    private DataBindingUtil() {
    }

    /** The app sets no default component, so there is none. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    /** Makes the binding of layoutId for its inflated root view. */
    static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        String name = null;
        Object tag = root.getTag();
        if (tag instanceof String && ((String) tag).startsWith("layout/")) {
            String layoutTag = (String) tag;
            name = layoutTag.substring("layout/".length(), layoutTag.lastIndexOf('_'));
        } else if (layoutId != 0) {
            name = root.getResources().getResourceEntryName(layoutId);
        }
        if (name == null) {
            throw new IllegalArgumentException("View is not a binding layout: " + root);
        }
        StringBuilder className = new StringBuilder(BINDING_PACKAGE);
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        className.append("BindingImpl");
        try {
            return (ViewDataBinding) Class.forName(className.toString())
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance((DataBindingComponent) bindingComponent, root);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new IllegalArgumentException("No binding class for layout " + name, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause
                    : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
