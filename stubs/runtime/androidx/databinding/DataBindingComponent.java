// Stand-in for androidx.databinding.DataBindingComponent, which the AndroidX data binding compiler
// generates per app (the data binding runtime is not served by any registry). The app has no
// instance binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
