package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Represents a generic type {@code T} together with its raw class.
 */
public class TypeToken<T>
{
    public final Type type;
    public final Class<? super T> rawType;

    public final int hash;

    /**
     * Reads the type argument from the generic superclass.
     */
    public TypeToken()
    {
        // Must be called through a subclass that fixes T, e.g. new TypeToken<List<String>>() {};
        // otherwise the superclass is a plain Class and construction fails.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof Class)
        {
            throw new RuntimeException("Missing type parameter.");
        }
        this.type = $Gson$Types.canonicalize(((ParameterizedType)(type)).getActualTypeArguments()[0]);
        this.rawType = ((Class<? super T>)($Gson$Types.getRawType(this.type)));
        // Hashed once from the canonical type, which equals also compares, so tokens built by
        // either constructor match.
        hash = this.type.hashCode();
    }

    /**
     * Wraps the given type in {@link TypeUtils#canonicalize(Type) canonical form}.
     */
    public TypeToken(Type type)
    {
        super();
        // A null type is rejected before canonicalizing.
        Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(type);
        rawType = (Class<? super T>)($Gson$Types.getRawType(this.type));
        hash = this.type.hashCode();
    }

    /**
     * Two tokens are equal when they represent equal types.
     */
    public final boolean equals(Object o)
    {
        if (o instanceof TypeToken)
        {
            TypeToken<?> that = (TypeToken<?>)o;
            return $Gson$Types.equals(type, that.type);
        } else
        {
            return false;
        }
    }

    public final int hashCode()
    {
        return hash;
    }

    public final String toString()
    {
        return $Gson$Types.typeToString(type);
    }

}
