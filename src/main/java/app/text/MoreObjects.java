package app.text;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import app.text.ElementTypesAreNonnullByDefault;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.annotation.CheckForNull;

/**
 * Helper functions that operate on any {@code Object}.
 */
@ElementTypesAreNonnullByDefault
@GwtCompatible
public final class MoreObjects {

  /**
   * Returns the first of two given parameters that is not {@code null}, if either is, or otherwise
   * throws a {@link NullPointerException}.
   *
   * @return {@code first} if {@code first} is not {@code null}, or {@code second} if {@code first}
   *     is {@code null} and {@code second} is not {@code null}
   * @throws NullPointerException if both {@code first} and {@code second} were {@code null}
   */
  public static <T> T firstNonNull(
      @CheckForNull T first,
      T second) {
    // The first argument wins whenever it is non-null, even if the second is also non-null.
    if (first != null) {
      return first;
    }
    if (second != null) {
      return second;
    }
    throw new NullPointerException("Both parameters are null");
  }

  /**
   * Creates an instance of {@link ToStringHelper}.
   *
   * <p>This is helpful for implementing {@link Object#toString()}.
   *
   * @param self the object to generate the string for (typically {@code this}), used only for its
   *     class name
   */
  public static ToStringHelper toStringHelper(Object self) {
    // The argument must be non-null because getClass() is called on it.
    return new ToStringHelper(self.getClass().getSimpleName());
  }

  /**
   * Creates an instance of {@link ToStringHelper} in the same manner as {@link #toStringHelper(Object)}, but using {@code
   * className} instead of using an object's simple class name.
   *
   * @param className the desired name of the class
   */
  public static ToStringHelper toStringHelper(String className) {
    return new ToStringHelper(className);
  }

  /**
   * Creates an instance of {@link ToStringHelper} in the same manner as {@link #toStringHelper(Object)}, but using
   * the simple name of {@code clazz} instead of using an instance's {@link Object#getClass()}.
   *
   * @param clazz the {@link Class} of the instance
   */
  public static ToStringHelper toStringHelper(Class<?> clazz) {
    return new ToStringHelper(clazz.getSimpleName());
  }

  /**
   * Support class for {@link MoreObjects#toStringHelper}.
   */
  public static final class ToStringHelper {
    public final String className;
    public final ValueHolder head = new ValueHolder();
    /**
     * Head is an empty sentinel node, so the list starts with head and tail equal and output
     * begins at head.next.
     */
    public ValueHolder tail = head;
    public boolean omitNullValues = false;
    public boolean omitEmptyValues = false;

    public ToStringHelper(String className) {
      this.className = Preconditions.checkNotNull(className);
    }

    /**
     * Configures the {@link ToStringHelper} so {@link #toString()} will ignore properties with null value. The order
     * of calling this method, relative to the {@code add} methods, is not significant.
     */
    @CanIgnoreReturnValue
    public ToStringHelper omitNullValues() {
      omitNullValues = true;
      return this;
    }


    /**
     * Adds an unnamed value to the formatted output. If {@code value} is {@code null}, the string {@code "null"} is
     * used, unless {@link #omitNullValues()} is called.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addObject(@CheckForNull Object value) {
      return appendValue(value);
    }

    /**
     * Adds an unnamed value to the formatted output.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addBoolean(boolean value) {
      // Primitive values go into forced holders. They are never null and are printed even when the
      // omit flags are set.
      return appendForcedValue(String.valueOf(value));
    }

    /**
     * Adds an unnamed value to the formatted output.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addChar(char value) {
      return appendForcedValue(String.valueOf(value));
    }

    /**
     * Adds an unnamed value to the formatted output.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addLong(long value) {
      return appendForcedValue(String.valueOf(value));
    }

    /**
     * Adds an unnamed value to the formatted output.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addInt(int value) {
      return appendForcedValue(String.valueOf(value));
    }

    /**
     * Adds an unnamed value to the formatted output.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addDouble(double value) {
      return appendForcedValue(String.valueOf(value));
    }

    /**
     * Adds an unnamed value to the formatted output.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addFloat(float value) {
      return appendForcedValue(String.valueOf(value));
    }

    /**
     * Returns whether {@code value} counts as empty when {@link #omitEmptyValues} is set.
     */
    public static boolean isEmpty2(Object value) {
      if (value instanceof CharSequence) {
        return ((CharSequence) value).length() == 0;
      } else if (value instanceof Collection) {
        return ((Collection<?>) value).isEmpty();
      } else if (value instanceof Map) {
        return ((Map<?, ?>) value).isEmpty();
      } else if (value instanceof Optional) {
        return !((Optional) value).isPresent();
      } else if (value.getClass().isArray()) {
        return Array.getLength(value) == 0;
      } else {
        // Any other type, including boxed numbers, never counts as empty.
        return false;
      }
    }

    /**
     * Adds a name/value pair to the formatted output in {@code name=value} format.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addNamedBoolean(String name, boolean value) {
      return appendForcedNamedValue(name, String.valueOf(value));
    }

    /**
     * Adds a name/value pair to the formatted output in {@code name=value} format.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addNamedChar(String name, char value) {
      return appendForcedNamedValue(name, String.valueOf(value));
    }

    /**
     * Adds a name/value pair to the formatted output in {@code name=value} format.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addNamedLong(String name, long value) {
      return appendForcedNamedValue(name, String.valueOf(value));
    }

    /**
     * Adds a name/value pair to the formatted output in {@code name=value} format.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addNamedInt(String name, int value) {
      return appendForcedNamedValue(name, String.valueOf(value));
    }

    /**
     * Adds a name/value pair to the formatted output in {@code name=value} format.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addNamedDouble(String name, double value) {
      return appendForcedNamedValue(name, String.valueOf(value));
    }

    /**
     * Adds a name/value pair to the formatted output in {@code name=value} format.
     */
    @CanIgnoreReturnValue
    public ToStringHelper addNamedFloat(String name, float value) {
      return appendForcedNamedValue(name, String.valueOf(value));
    }

    /**
     * Adds a name/value pair to the formatted output in {@code name=value} format. If {@code value} is {@code null},
     * the string {@code "null"} is used, unless {@link #omitNullValues()} is called.
     *
     * @param name the name of the property
     * @param value the value of the property, which may be null or of an array type
     */
    @CanIgnoreReturnValue
    public ToStringHelper addNamedObject(String name, @CheckForNull Object value) {
      return appendNamedValue(name, value);
    }

    /**
     * Returns a string of the form {@code className{name=value, value, ...}}.
     *
     * <p>After calling this method, you can keep adding more properties to later call toString() again and get a more
     * complete representation of the same object; but properties cannot be removed, so this only allows limited reuse
     * of the helper instance. The helper allows duplication of properties (multiple name/value pairs with the same
     * name can be added).
     */
    @Override
    public String toString() {
      // create a copy to keep it consistent in case value changes
      boolean omitNullValuesSnapshot = omitNullValues;
      // Both flags are read once so that every entry in this call is judged by the same settings.
      boolean omitEmptyValuesSnapshot = omitEmptyValues;
      // The separator starts empty so that a skipped leading entry does not leave a stray comma.
      String nextSeparator = "";
      StringBuilder builder = new StringBuilder(32);
      builder.append(className).append('{');
      for (ValueHolder valueHolder = head.next;
           valueHolder != null;
           valueHolder = valueHolder.next) {
        Object value = valueHolder.value;
        // Forced entries always print. A null value prints unless null values are omitted. A
        // non-null value prints unless empty values are omitted and isEmpty2 reports it as empty.
        if (valueHolder instanceof ForcedValueHolder
            || (value == null ? !omitNullValuesSnapshot : !omitEmptyValuesSnapshot || !isEmpty2(value))) {
          builder.append(nextSeparator);
          nextSeparator = ", ";

          // Unnamed entries print as the bare value.
          if (valueHolder.name != null) {
            builder.append(valueHolder.name).append('=');
          }
          // Wrapping the array lets deepToString handle both primitive and nested arrays. The
          // outer brackets are then trimmed, so int[]{1, 2} gives "[[1, 2]]" and appends "[1, 2]".
          if (value != null && value.getClass().isArray()) {
            Object[] objectArray = {value};
            String arrayString = Arrays.deepToString(objectArray);
            builder.append(arrayString, 1, arrayString.length() - 1);
          } else {
            builder.append(value);
          }
        }
      }
      return builder.append('}').toString();
    }

    public final ValueHolder addHolder() {
      ValueHolder valueHolder = new ValueHolder();
      // This links the new node after the current tail and then moves tail to it, which keeps
      // insertion order.
      tail = tail.next = valueHolder;
      return valueHolder;
    }

    public final ToStringHelper appendValue(@CheckForNull Object value) {
      ValueHolder valueHolder = addHolder();
      valueHolder.value = value;
      return this;
    }

    public final ToStringHelper appendNamedValue(String name, @CheckForNull Object value) {
      ValueHolder valueHolder = addHolder();
      valueHolder.value = value;
      valueHolder.name = Preconditions.checkNotNull(name);
      return this;
    }

    public final ForcedValueHolder addForcedHolder() {
      ForcedValueHolder valueHolder = new ForcedValueHolder();
      tail = tail.next = valueHolder;
      return valueHolder;
    }

    public final ToStringHelper appendForcedValue(Object value) {
      ForcedValueHolder valueHolder = addForcedHolder();
      valueHolder.value = value;
      return this;
    }

    public final ToStringHelper appendForcedNamedValue(String name, Object value) {
      // The holder is typed as ValueHolder but is still a ForcedValueHolder, so toString always
      // prints it.
      ValueHolder valueHolder = addForcedHolder();
      valueHolder.value = value;
      valueHolder.name = Preconditions.checkNotNull(name);
      return this;
    }

    public static class ValueHolder {
      @CheckForNull public String name;
      @CheckForNull public Object value;
      @CheckForNull public ValueHolder next;
    }

    /**
     * This is a marker type. toString checks it with instanceof to bypass both omit flags.
     */
    public static final class ForcedValueHolder extends ValueHolder {}
  }
}
