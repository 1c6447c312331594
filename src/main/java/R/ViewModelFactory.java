package R;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.extras.ViewModelExtras;
import app.internal.Checks;
import app.jvm.JavaClasses;
import app.search.Matchable;

/**
 * Stateless singleton. Both arguments must be non-null, and the model is built from modelClass's
 * Java class by ViewModelCreator.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
  public static final ViewModelFactory INSTANCE = new ViewModelFactory();

  private ViewModelFactory() {}

  @Override
  public <T extends ViewModel> T create(Matchable<T> modelClass, ViewModelExtras extras) {
    Checks.checkNotNullParameter(modelClass, "modelClass");
    Checks.checkNotNullParameter(extras, "extras");
    return ViewModelCreator.INSTANCE.createViewModel(JavaClasses.getJavaClass(modelClass));
  }
}
