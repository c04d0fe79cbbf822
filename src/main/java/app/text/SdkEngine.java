/*
 * Engine that must be initialized before use. initialize checks the store and context, builds
 * ConfigOptions and a ChallengeType engine, collects warnings and assembles the module list that
 * createTransaction later copies into the script session's core. cleanup, createTransaction,
 * getSDKVersion and getWarnings call checkInitialized; cleanup tears down the runtime, the module
 * streams and the engine references, then clears the flag so initialize can run again. The logging
 * helpers forward to the engine only when it is non-null.
 */
package app.text;

import app.ui.EnumNames;
import app.ui.StringBuilders;

import auth.ChallengeHandler;
import auth.ChallengeListener;
import auth.KeyValueStore;
import auth.ResultState;

import android.content.Context;
import android.os.Looper;

import state.NotInitializedException;

import startup.AlreadyInitializedException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ui.ChallengeButtons;

import errors.ChallengeException;

/**
 * Service entry point: sets up the engine and hands out transactions.
 */
public class SdkEngine implements Sdk
{
    /**
     * initialize sends warning events through this shared instance rather than through this, so
     * they reach INSTANCE's listener.
     */
    public static final SdkEngine INSTANCE = new SdkEngine();
    public static final Charset UTF8 = StandardCharsets.UTF_8;
    /**
     * These three tags are passed to engine.log by logInfo, logWarning and logError, and all three
     * log at level 1.
     */
    public static final String logTagInfo = StringTable.decodeChars("", 0, 7, 74);
    public static final String logTagWarning = StringTable.decodeChars("", 7, 10, 82);
    public static final String logTagError = StringTable.decodeChars("", 17, 8, 39);

    public ChallengeListener listener;
    public Context context;
    public List<ResultState> warnings;
    public DelegatingCallback errorReporter;
    public ChallengeType engine;
    public ChallengeButtons callback;
    public ConfigOptions options;
    /**
     * Set true only as the last step of initialize and cleared by cleanup; checkInitialized throws
     * while it is false.
     */
    public boolean initialized = false;

    @Override
    public void initialize(
            final Context context, final KeyValueStore store, final String uid,
            final ChallengeButtons callback, final PacketListener logger, final ChallengeListener listener )
    {
        if (this.initialized) {
            throw new AlreadyInitializedException((androidx.appcompat.widget.d_2) null);
        }
        // Store and context are checked before any field is assigned, so a rejected call leaves
        // the previous state as it was.
        if (store == null) {
            throw new ChallengeException(StringTable.decodeChars("", 25, 35, 106));
        }
        if (context == null) {
            throw new ChallengeException(StringTable.decodeChars("", 60, 37, 118));
        }
        this.context = context;
        this.listener = listener;
        this.options = new ConfigOptions(store);
        this.callback = callback;
        this.engine = new ChallengeType(context, logger, options);
        String firstId = StringConstants2.partOne;
        StringConstants2 interceptor = new StringConstants2(context.getApplicationContext(), options);
        this.warnings = interceptor.items;
        // Each warning whose authId equals one of the four known identifiers fires one
        // dispatchEvent; a partFour match, for example, sends (2, 7), and an unmatched id fires
        // nothing.
        if (warnings != null) {
            int count = warnings.size();
            for (int index = 0; index < count; ++index) {
                ResultState state = warnings.get(index);
                String stateId = state.authId;
                if (StringConstants2.partOne.equals(stateId)) {
                    INSTANCE.dispatchEvent(3, 1);
                }
                else if (StringConstants2.partTwo.equals(stateId)) {
                    INSTANCE.dispatchEvent(3, 2);
                }
                else if (StringConstants2.partThree.equals(stateId)) {
                    INSTANCE.dispatchEvent(3, 5);
                }
                else if (StringConstants2.partFour.equals(stateId)) {
                    INSTANCE.dispatchEvent(2, 7);
                }
            }
        }
        List<ResultState> initialWarnings = this.warnings;
        // prepare is called before engine.options, sessionId and runtime are read to build the
        // scanner.
        engine.prepare();
        ConfigOptions engineOptions = engine.options;
        ModuleScanner scanner = new ModuleScanner(context, engineOptions, engine.sessionId, engine.runtime.getVersion());
        ArrayList<ModuleEntry> entries = new ArrayList<>();
        // If the scanner found no package names, they are seeded from primaryList in lowercase, so
        // "Foo.Bar" is stored as "foo.bar".
        if (scanner.packageNames == null && engineOptions != null) {
            List<String> names = engineOptions.primaryList;
            scanner.packageNames = new ArrayList<>();
            for (String name : names) {
                scanner.packageNames.add(name.toLowerCase());
            }
        }
        scanner.collect(entries);
        // every warning is registered as an extra module entry
        if (initialWarnings != null) {
            for (ResultState state : initialWarnings) {
                entries.add(new ModuleEntry(state.authId, null, 2, 3));
            }
        }
        // createTransaction later copies this list into the runtime core, and cleanup releases and
        // clears it.
        engine.modules = entries;
        // When fourthFlag is set, a process-wide default handler is installed; it replaces any
        // earlier default handler, and cleanup does not remove it.
        if (options.fourthFlag) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    // The text starts with a prefix and the exception's localized message, and
                    // each stack frame is then appended on its own line.
                    String text = EnumNames.appendDecodedText("", 123, 14, 114,
                            new StringBuilder()
                            .append(StringTable.decodeChars("", 97, 26, 92)).append(e.getLocalizedMessage()));
                    StackTraceElement[] trace = e.getStackTrace();
                    for (int index = 0; index < trace.length; ++index) {
                        text = StringBuilders.of(text).append(trace[index].toString()).append("\n").toString();
                    }
                    SdkEngine.this.logError(text);
                    // The process exits with status 2 only if the handler runs on the main thread;
                    // on other threads the failure is only logged.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        System.exit(2);
                    }
                }
            });
        }
        // Because this is set last, a throw anywhere above leaves the engine uninitialized, though
        // fields assigned earlier keep their values.
        this.initialized = true;
    }

    /**
     * The exception's code is turned into a string, and code and message go to the error reporter,
     * which is created on first use.
     */
    public void reportError(AuthException exception) {
        String code = StringBuilders.of("").append(exception.code).toString();
        String message = exception.getMessage();
        this.getErrorReporter().runtimeError(new challenge.RuntimeError(code, message));
    }

    @Override
    public void cleanup(Context context)
    {
        checkInitialized();
        logInfo(StringTable.decodeChars("", 137, 12, 24));
        // The static bitmap cache is emptied as part of teardown.
        ChallengeActivity.bitmapCache.clear();
        this.callback = null;
        this.warnings  = null;
        ScriptSession session = engine.runtime;
        if (session != null) {
            try {
                session.evaluate(StringTable.decodeChars("", 152, 19, 105));
            } catch (Exception e) {
                // shutdown goes on even if this fails
            }
        }
        // The engine is released first; after that, each module's input and output are released
        // and the list is emptied.
        engine.release();
        List<ModuleEntry> entries = engine.modules;
        if (entries != null) {
            int count = entries.size();
            for (int index = 0; index < count; ++index) {
                ModuleState state = engine.modules.get(index).state;
                state.input.release();
                state.output.release();
            }
            engine.modules.clear();
            // Nulling the list means a later initialize builds a fresh module list rather than
            // appending to this one.
            engine.modules = null;
        }
        engine.logger = null;
        engine.options = null;
        engine.sessionId = null;
        engine.context = null;
        // Only the flag and context are reset here; listener, options and engine on this object
        // keep their old values.
        this.initialized = false;
        this.context = null;
    }

    @Override
    public ChallengeHandler createTransaction(
            String userId, String reference)
    {
        checkInitialized();
        engine.prepare();
        try {
            ScriptSession session = engine.runtime;
            try {
                // start runs once per runtime, and started is set only after start returns without
                // throwing.
                if (!session.started) {
                    session.start();
                    session.started = true;
                }
                // The core state is reset on every transaction, including the first.
                session.core.resetState();
            } catch (BerException e) {
                // A BerException is wrapped in an AuthException, and the outer catch then wraps
                // that in an AuthRuntimeException, so callers only ever see the runtime exception.
                throw new AuthException(e);
            }
            List<ModuleEntry> entries = engine.modules;
            // The core's module list is replaced only when there are entries; with none, whatever
            // the core already held is left unchanged.
            if (entries != null && entries.size() > 0) {
                BackedList moduleList = new BackedList(engine.runtime.core.moduleList, false);
                moduleList.clear();
                moduleList.addAll(engine.modules);
            }
            ScriptSession current = engine.runtime;
            String sessionId = engine.sessionId;
            try {
                current.core.loader.activate(sessionId);
            } catch (BerException e) {
                throw new AuthException(e);
            }
        } catch (AuthException e) {
            throw new AuthRuntimeException(e);
        }
        // The app.text class is named in full because the imported auth.ChallengeHandler is the
        // declared return type.
        return new app.text.ChallengeHandler(userId, reference);
    }

    @Override
    public String getSDKVersion() {
        checkInitialized();
        engine.prepare();
        return engine.runtime.getVersion();
    }

    @Override
    public List<ResultState> getWarnings() {
        checkInitialized();
        // A new list is returned every time, empty when there are no warnings, so callers cannot
        // alter the stored list.
        return (warnings == null) ? new ArrayList<ResultState>() :
                new ArrayList<ResultState>(warnings);
    }

    public DelegatingCallback getErrorReporter() {
        // Created on first use with a null argument, then reused.
        if (errorReporter == null) {
            errorReporter = new DelegatingCallback(null);
        }
        return errorReporter;
    }

    public void logInfo(String message) {
        // Messages are dropped silently while engine is null; cleanup does not null it, so logging
        // still works after teardown.
        if (engine != null) {
            engine.log(1, message, logTagInfo);
        }
    }

    public void logWarning(String message) {
        if (engine != null) {
            engine.log(1, message, logTagWarning);
        }
    }

    public final void checkInitialized()
    {
        if (!initialized) {
            throw new NotInitializedException(StringTable.decodeChars("", 149, 31, 94));
        }
    }

    public void dispatchEvent(int eventType, int systemCode) {
        if (listener != null) {
            // With only a default branch, any non-null listener receives notifyFailure whatever
            // eventType and systemCode are; with no listener, nothing happens.
            switch (systemCode) {
                default:
                    listener.notifyFailure();
                    break;
            }
        }
    }

    public void logError(String message) {
        if (engine != null) {
            engine.log(1, message, logTagError);
        }
    }

}
