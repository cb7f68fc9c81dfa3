// Plain stand-in for the host IDE's API.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.function.Predicate;

public abstract class PatternBase<T, Self extends PatternBase<T, Self>> implements ElementPattern<T> {
  private final Class<T> type;
  private final Predicate<Object> condition;

  protected PatternBase(Class<T> type, Predicate<Object> condition) {
    this.type = type;
    this.condition = condition;
  }

  protected abstract Self create(Predicate<Object> condition);

  @SuppressWarnings("unchecked")
  protected Self with(Predicate<T> more) {
    return create(o -> condition.test(o) && more.test((T)o));
  }

  public Self andNot(ElementPattern<?> pattern) { return with(o -> !pattern.accepts(o)); }

  /**
   * The context is ignored; the IDE's patterns can record matched values in it.
   */
  @Override
  public boolean accepts(Object o, ProcessingContext context) { return type.isInstance(o) && condition.test(o); }

  protected Class<T> getType() { return type; }
}
