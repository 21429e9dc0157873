/*
 * Wraps one linked GLSL program and the client-memory or buffer-object arrays that feed it. The
 * constructor compiles both sources, links them and deletes the shader objects, which the linked
 * program no longer needs; any failure throws with the driver's log. Callers look up attributes
 * and uniforms by name, attach each vertex buffer to an attribute, call use, set uniforms, bind
 * the vertex buffers, then draw triangles from an index buffer of unsigned shorts. Every method
 * issues GL calls, so all must run on the thread whose context is current.
 */
package welritor.dev.EngineCore;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A GLSL program of two sources, with its attributes, uniforms and buffers.
 */
public class Shader {

    public enum BufferType {
        LOCAL, // client memory
        GPU    // a buffer object
    }

    public static class Attribute {
        /**
         * location is -1 when the name is no active attribute of the program; size is the float
         * count per vertex, for example 2 for x and y.
         */
        private final int location, size;

        private Attribute(int location, int size) {
            this.location = location;
            this.size = size;
        }
    }

    /**
     * glUniform calls act on the program currently in use, so use must be called before setData.
     */
    public class Uniform {
        private final int location;

        private Uniform(int location) {
            this.location = location;
        }

        public void setData(int value) {
            GLES20.glUniform1i(location, value);
        }

        public void setData(float[] mat4) {
            // One matrix, not transposed, read as column-major like Matrix2.mat4.
            GLES20.glUniformMatrix4fv(location, 1, false, mat4, 0);
        }
    }

    /**
     * The data of a LOCAL buffer stays in client memory; a GPU buffer uploads it to its buffer
     * object.
     */
    private static class DataBuffer {
        protected final BufferType type;
        private final int target;
        protected int id;
        protected Buffer data;

        private DataBuffer(BufferType type, int target) {
            this.type = type;
            this.target = target;
            // A LOCAL buffer gets no GL name; its id stays 0 and upload does nothing for it.
            if (type == BufferType.GPU) {
                int[] ids = new int[1];
                GLES20.glGenBuffers(1, ids, 0);
                id = ids[0];
            }
        }

        protected void upload(int bytes) {
            if (type == BufferType.GPU) {
                GLES20.glBindBuffer(target, id);
                // position(0) makes GL read from the start. Unbinding afterwards matters, because
                // with a buffer bound, a later client-memory pointer call would be read as an
                // offset into that buffer.
                GLES20.glBufferData(target, bytes, data.position(0), GLES20.GL_DYNAMIC_DRAW);
                GLES20.glBindBuffer(target, 0);
            }
        }
    }

    public static class VertexBuffer extends DataBuffer {
        private Attribute attribute;

        private VertexBuffer(BufferType type) {
            super(type, GLES20.GL_ARRAY_BUFFER);
            // Starts with an empty direct buffer, so data is never null.
            setMinLength(0);
        }

        public void attach(Attribute attribute) {
            this.attribute = attribute;
        }

        public void setMinLength(int length) {
            // capacity counts floats while the allocation is in bytes. Length 8 allocates 32
            // bytes, giving a FloatBuffer of capacity 8, and any length up to the capacity keeps
            // the existing buffer.
            if (data == null || data.capacity() < length)
                data = ByteBuffer.allocateDirect(length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        public void setData(float[] values) {
            setMinLength(values.length);
            ((FloatBuffer) data.clear()).put(values).position(0);
            // Uploads only the floats just written: 8 values send 32 bytes, even if the buffer
            // could hold more.
            upload(values.length * 4);
        }

        public void bind() {
            // attach must have been called first, since the attribute's location and size come
            // from it.
            GLES20.glEnableVertexAttribArray(attribute.location);
            if (type == BufferType.GPU) {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, id);
                // With the buffer bound, the final 0 is a byte offset into it rather than a client
                // pointer.
                GLES20.glVertexAttribPointer(attribute.location, attribute.size, GLES20.GL_FLOAT, false, 0, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            } else {
                GLES20.glVertexAttribPointer(attribute.location, attribute.size, GLES20.GL_FLOAT, false, 0, data.position(0));
            }
        }
    }

    public static class IndexBuffer extends DataBuffer {
        private IndexBuffer(BufferType type) {
            super(type, GLES20.GL_ELEMENT_ARRAY_BUFFER);
        }

        public void setData(short[] values) {
            // Each call allocates a new direct buffer of exactly 2 bytes per index.
            data = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer().put(values).position(0);
            upload(values.length * 2);
        }
    }

    private int program;

    public Shader(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Shader link error: " + log);
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Shader compile error: " + log + "\n" + source);
        }
        return shader;
    }

    public Attribute registerAttribute(String name, int size) {
        return new Attribute(GLES20.glGetAttribLocation(program, name), size);
    }

    public Uniform getUniform(String name) {
        return new Uniform(GLES20.glGetUniformLocation(program, name));
    }

    public static VertexBuffer newVertexBuffer(BufferType type) {
        return new VertexBuffer(type);
    }

    public static IndexBuffer newIndexBuffer(BufferType type) {
        return new IndexBuffer(type);
    }

    public void use() {
        GLES20.glUseProgram(program);
    }

    public void draw(IndexBuffer indexes, int count) {
        // With an element buffer bound, the last argument is a byte offset; a LOCAL buffer passes
        // its client data instead. count is the number of indices, for example 6 for the two
        // triangles of a quad.
        if (indexes.type == BufferType.GPU) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexes.id);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        } else {
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, indexes.data.position(0));
        }
    }

    public void dispose() {
        GLES20.glDeleteProgram(program);
    }
}
