// STAND-IN for firebase-database's DatabaseReference, which isn't served here. A write goes over
// HTTP to the stand-in backend (stubs/backend) at <firebase_database_url>firebase/<path>, in the
// manner of Firebase's REST API: a value set on a push() reference is POSTed to the parent list,
// whose server names the new child; any other value is PUT at its own path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A location in the database. Writes run one at a time, in the order they were made, on a
 * background thread; their Task completes on the main thread.
 */
public class DatabaseReference {

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "firebase-database");
        thread.setDaemon(true);
        return thread;
    });

    private final FirebaseDatabase database;
    private final String path;
    private final boolean pushed;

    DatabaseReference(FirebaseDatabase database, String path, boolean pushed) {
        this.database = database;
        this.path = path;
        this.pushed = pushed;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString, false);
    }

    /**
     * A new child of this list; the server names it when its value is set.
     */
    public DatabaseReference push() {
        return new DatabaseReference(database, path, true);
    }

    /**
     * Writes the value: public fields and getters under their @PropertyName keys, @Exclude ones
     * left out, null values left out. Succeeds when the server answers HTTP 200.
     */
    public Task<Void> setValue(Object value) {
        String json = new Gson().toJson(toPlain(value));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        WRITER.execute(() -> {
            try {
                send(json);
                main.post(() -> source.setResult(null));
            } catch (Exception e) {
                main.post(() -> source.setException(e));
            }
        });
        return source.getTask();
    }

    private void send(String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(database.url + "firebase/" + path).openConnection();
        try {
            connection.setRequestMethod(pushed ? "POST" : "PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Write to /" + path + " refused: HTTP " + code + " " + readError(connection));
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String readError(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getErrorStream();
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        }
    }

    /**
     * Strings, numbers, booleans, maps and collections stay as they are; any other object becomes
     * a map of its public getters and fields.
     */
    private static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toPlain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(toPlain(item));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            boolean getter = name.startsWith("get") && name.length() > 3
                    || name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class;
            if (!getter || method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                    || method.getDeclaringClass() == Object.class || method.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            String key = name.substring(name.startsWith("is") ? 2 : 3);
            key = Character.toLowerCase(key.charAt(0)) + key.substring(1);
            PropertyName property = method.getAnnotation(PropertyName.class);
            try {
                map.put(property != null ? property.value() : key, toPlain(method.invoke(value)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot read " + name + " of " + value.getClass().getName(), e);
            }
        }
        for (Field field : value.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            PropertyName property = field.getAnnotation(PropertyName.class);
            try {
                map.put(property != null ? property.value() : field.getName(), toPlain(field.get(value)));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot read " + field.getName() + " of " + value.getClass().getName(), e);
            }
        }
        return map;
    }
}
