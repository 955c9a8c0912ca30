// Stand-in for the Fabric SDK's serialization strategy (not served), under the name the code gives it.
package unnamed;

public interface ObjectStringConverter<T> {
    String toJson(T object);

    T fromJson(String json);
}
