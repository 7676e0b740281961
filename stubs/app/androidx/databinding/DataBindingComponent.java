package androidx.databinding;

/**
 * Stand-in for DataBindingComponent of androidx.databinding:databinding-runtime, which no
 * registry here serves. The app's layouts use no instance binding adapters, so the component
 * carries nothing; the binding classes only pass it along (it is null throughout).
 */
public interface DataBindingComponent {
}
