/*
 * Static helpers that obtain kotlinx.serialization serializers from a KClass or KType, optionally
 * resolved through a SerializersModule. Each method forwards directly to SerializersKt.
 * createFlowWithDispatcher is the only one that uses serializerOrNull, so it can return null
 * instead of throwing when no serializer is found. createFlow casts its result to the requested
 * type.
 */
package app.flow;

import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.modules.SerializersModule;

public final class FlowBuildersKt {
  public static final <T extends Object> KSerializer<T> createFlow(SerializersModule module, KClass<T> type, List<? extends KSerializer<Object>> arguments) {
    return (KSerializer<T>) SerializersKt.serializer(module, type, arguments, false);
  }

  public static final KSerializer<Object> createFlowWithScope(SerializersModule module, KType context) {
    return SerializersKt.serializer(module, context);
  }

  public static final KSerializer<Object> createFlowFromContext(KType context) {
    return SerializersKt.serializer(context);
  }

  public static final KSerializer<Object> createFlowWithDispatcher(SerializersModule module,
      KType context) {
    return SerializersKt.serializerOrNull(module, context);
  }

  public static final <T> KSerializer<T> createFlowOf(KClass<T> $this$createFlowOf) {
    return SerializersKt.serializer($this$createFlowOf);
  }
}
