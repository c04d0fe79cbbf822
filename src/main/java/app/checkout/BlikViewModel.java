/*
 * Holds a WebViewResultLiveData for the BLIK screen across configuration changes. The nested
 * factory gives the constructor the Context it needs and always builds a BlikViewModel, whatever
 * class is requested.
 */
package app.checkout;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class BlikViewModel extends ViewModel {
   public WebViewResultLiveData repository;

   public BlikViewModel(Context context) {
      this.repository = new WebViewResultLiveData(context);
   }

   public static final class ViewModelFactory implements ViewModelProvider.Factory {
      public final Context context;

      public ViewModelFactory(Context context) {
         this.context = context;
      }

      public <T extends ViewModel> T create(Class<T> modelClass) {
         return (T) new BlikViewModel(this.context);
      }
   }
}
