/*
 * STAND-IN for the GL driver, which can't run here: a GL10 that draws nothing. It hands out
 * texture names, answers the largest texture size, and keeps the calls of each frame.
 */
package uk.co.pridatia.wallpaper.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RecordingGL implements InvocationHandler {
	public static final int MAX_TEXTURE_SIZE = 2048;

	/** One GL call; float buffers are kept as the floats they held at the call. */
	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		public float f(int i) {
			return ((Number) args[i]).floatValue();
		}

		@Override
		public String toString() {
			String all = Arrays.deepToString(args);
			return name + "(" + all.substring(1, all.length() - 1) + ")";
		}
	}

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
	public final List<List<Call>> frames = new ArrayList<List<Call>>();
	private List<Call> calls = new ArrayList<Call>();
	private int nextName = 1;

	void newFrame() {
		calls = new ArrayList<Call>();
		frames.add(calls);
	}

	public List<Call> lastFrame() {
		return frames.get(frames.size() - 1);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = nextName++;
			}
		} else if (method.getName().equals("glGetIntegerv") && (Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE) {
			((int[]) args[1])[(Integer) args[2]] = MAX_TEXTURE_SIZE;
		}
		Object[] kept = args == null ? new Object[0] : args.clone();
		for (int i = 0; i < kept.length; i++) {
			if (kept[i] instanceof FloatBuffer) {
				FloatBuffer buffer = ((FloatBuffer) kept[i]).duplicate();
				float[] floats = new float[buffer.remaining()];
				buffer.get(floats);
				kept[i] = floats;
			}
		}
		calls.add(new Call(method.getName(), kept));
		Class<?> type = method.getReturnType();
		return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
	}
}
