/*
 * Concrete binding for the main landing page that keeps the email and password fields in step with
 * a User object. setUser and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under a lock and copies the user's email and
 * password into the two inputs. In the other direction, a text watcher installed on the first full
 * pass writes each email edit back into the user.
 */
package com.example.codi.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.example.codi.R;
import com.example.codi.User;

public class ActivityMainLandingPageBindingImpl extends ActivityMainLandingPageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps a view to its slot in the bindings array, matching the casts in the private
    // constructor; for example, signup_button goes to slot 3 and arrives as signupButton. Slots 0
    // to 2 are not listed here; they hold the root frame and the two inputs.
    sViewsWithIds.put(R.id.signup_button, 3);
    sViewsWithIds.put(R.id.btn_forgot_password, 4);
    sViewsWithIds.put(R.id.login_button, 5);
    sViewsWithIds.put(R.id.google_sign_in_button, 6);
    sViewsWithIds.put(R.id.versionOverlay, 7);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;
  // Inverse Binding Event Handlers
  private InverseBindingListener emailInputandroidTextAttrChanged = new InverseBindingListener() {
    // Reads the current text and writes it into the user's email; when no user is set, the edit is
    // dropped. Only the email field has such a listener, so password edits stay in the view.
    @Override
    public void onChange() {
      // write the edited text back into user.email
      String callbackArg_0 = TextViewBindingAdapter.getTextString(ActivityMainLandingPageBindingImpl.this.emailInput);
      User user = ActivityMainLandingPageBindingImpl.this.mUser;
      boolean userJavaLangObjectNull = user != null;
      if (userJavaLangObjectNull) {
        user.setEmail(callbackArg_0);
      }
    }
  };

  public ActivityMainLandingPageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills an eight-slot array, slots 0 to 7, one slot for each view the constructor
    // below casts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityMainLandingPageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.TextView) bindings[4]
      , (android.widget.EditText) bindings[1]
      , (com.google.android.gms.common.SignInButton) bindings[6]
      , (android.widget.Button) bindings[5]
      , (android.widget.EditText) bindings[2]
      , (android.widget.Button) bindings[3]
      , (android.widget.TextView) bindings[7]
      );
    // Clears the tags that mapBindings used to locate these views, leaving the tags free for other
    // code.
    this.emailInput.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.passwordInput.setTag(null);
    setRootTag(root);
    // Sets the full-refresh bit, so the first pass fills the text and installs the watcher.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: 0x2 alone already makes executeBindings do everything, because
        // its 0x3 mask also covers that bit.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means a rebind is still owed.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 1 is accepted and routed to setUser; any other id returns false so the
    // caller knows the value was ignored.
    if (1 == variableId) {
      setUser((com.example.codi.User) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setUser(@Nullable com.example.codi.User User) {
    this.mUser = User;
    synchronized(this) {
      // Bit 0x1 marks only the user as changed, so the next pass refreshes the text but does not
      // touch the watcher.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The constructor passes a local field count of 0, so no observable fields are tracked and
    // nothing here reacts to field changes.
    return false;
  }


  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the flags under the lock means a setUser call that lands during this
    // pass sets fresh bits and requests another rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String userPassword = null;
    java.lang.String userEmail = null;
    com.example.codi.User user = mUser;

    if ((dirtyFlags & 0x3L) != 0) {



                // With a null user both strings stay null, so the inputs are cleared instead of
                // keeping their old values.
                if (user != null) {
                    // read user.password
                    userPassword = user.getPassword();
                    // read user.email
                    userEmail = user.getEmail();
                }
    }
    // Either bit triggers the write; for example, after setUser the flags are 0x1, and 0x1 & 0x3
    // is nonzero.
    if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, userEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, userPassword);
    }
    // Runs only when 0x2 is set, and only invalidateAll sets that bit, so repeated setUser calls
    // never add the watcher again.
    if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailInputandroidTextAttrChanged);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): user
    flag mapping end*/
}
