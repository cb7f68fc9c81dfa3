// Plain stand-in for the host IDE's API.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A cached value is computed again when a dependency changed: a PSI element by its text or when it
 * is no longer valid, any other object by identity.
 */
public final class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();

  public static CachedValuesManager getManager(Project project) {
    return INSTANCE;
  }

  /**
   * Unlike IntelliJ, trackValue is ignored.
   */
  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return new Value<>(provider);
  }

  public <T> T getCachedValue(UserDataHolder holder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
    CachedValue<T> value = holder.getUserData(key);
    if (value == null) holder.putUserData(key, value = createCachedValue(provider, trackValue));
    return value.getValue();
  }

  /**
   * A ModificationTracker dependency is compared as an object, so unlike IntelliJ a rise in its
   * count never triggers recomputation.
   */
  private static List<Object> stamps(List<Object> dependencies) {
    List<Object> result = new ArrayList<>();
    for (Object d : dependencies) {
      if (d instanceof PsiElement) result.add(((PsiElement)d).isValid() ? ((PsiElement)d).getText() : new Object());
      else result.add(d);
    }
    return result;
  }

  private static final class Value<T> implements CachedValue<T> {
    private final CachedValueProvider<T> myProvider;
    private CachedValueProvider.Result<T> myResult;
    private List<Object> myStamps;

    Value(CachedValueProvider<T> provider) {
      myProvider = provider;
    }

    private boolean hasUpToDateValue() {
      return myResult != null && myStamps.equals(stamps(myResult.getDependencyItems()));
    }

    @Override
    public T getValue() {
      if (!hasUpToDateValue()) {
        myResult = myProvider.compute();
        myStamps = stamps(myResult.getDependencyItems());
      }
      return myResult.getValue();
    }
  }
}
