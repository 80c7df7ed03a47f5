package app.flow;

import java.util.List;

import modules.TypeModule;

import types.ClassRef;
import types.Context2;

/**
 * Static entry points that pass their arguments unchanged to ResultHelpers and add no checks of
 * their own.
 */
public final class FlowBuildersKt {
  public static final <T extends Object> Codec<T> createFlow(TypeModule module, ClassRef<T> type, List<? extends Codec<Object>> arguments) {
    return ResultHelpers.forClass(module, type, arguments);
  }

  public static final Codec<Object> createFlowWithScope(TypeModule module, Context2 context) {
    return ResultHelpers.forType(module, context);
  }

  public static final Codec<Object> createFlowFromContext(Context2 context) {
    return ResultHelpers.forTypeDefault(context);
  }

  public static final Codec<Object> createFlowWithDispatcher(TypeModule module,
      Context2 context) {
    return ResultHelpers.findForType(module, context);
  }

  /**
   * The parameter is the ClassRef the lookup is made for.
   */
  public static final <T> Codec<T> createFlowOf(ClassRef<T> $this$createFlowOf) {
    return ResultHelpers.forClassDefault($this$createFlowOf);
  }
}
