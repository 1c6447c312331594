package R;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.internal.JvmViewModelProviders;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

/**
 * Stateless singleton. Both arguments must be non-null, and the model is built from modelClass's
 * Java class by JvmViewModelProviders.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
  public static final ViewModelFactory INSTANCE = new ViewModelFactory();

  private ViewModelFactory() {}

  @Override
  public <T extends ViewModel> T create(KClass<T> modelClass, CreationExtras extras) {
    Intrinsics.checkNotNullParameter(modelClass, "modelClass");
    Intrinsics.checkNotNullParameter(extras, "extras");
    return JvmViewModelProviders.INSTANCE.createViewModel(JvmClassMappingKt.getJavaClass(modelClass));
  }
}
