/*
 * Base for queued tasks that speak an optional prefix and a message through Android TextToSpeech
 * on the thread calling run. run creates an engine and waits up to 5 seconds on a private lock for
 * TtsInitListener to mark the language usable. It then speaks the prefix, 1100 ms of silence and
 * the message, and waits up to 30 seconds for UtteranceListener to report the message done. Both
 * listeners share the lock and a three-slot holder array with run, and finally clears the slots
 * and shuts the engine down. Subclasses supply a type number, the canSpeak gate and the
 * silent-fallback choice.
 */
package com.welderel;

import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.galletix.utils.LocaleUtils;
import com.welderel.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public abstract class SpeechTask implements ServiceTask {
    /**
     * Weakly held queue, read after speaking to see whether more tasks wait; if it has been
     * collected, the closing pause is skipped.
     */
    private final WeakReference<TaskQueue> owner;
    /**
     * Volatile because cancel() may clear these from another thread while run() is active; run()
     * copies prefix and message to locals first.
     */
    private volatile String message;
    private volatile Object token;
    private volatile String prefix;
    /**
     * Also read by TtsInitListener; once true, it stops initialisation from marking the language
     * ready and makes run skip speaking and the closing pause.
     */
    volatile boolean cancelled;
    private final int type;

    public SpeechTask(TaskQueue owner, int type, Object token, String prefix, String message) {
        this.owner = new WeakReference<>(owner);
        this.type = type;
        this.token = token;
        this.cancelled = false;
        this.prefix = prefix;
        this.message = message;
    }

    @Override
    public int getType() {
        return this.type;
    }

    /**
     * Matches only when the type and a non-null token are both equal, so a cancelled task, whose
     * token is null, never matches.
     */
    @Override
    public boolean shouldRemove(int type, Object token) {
        Object currentToken = this.token;
        return this.type == type && currentToken != null && currentToken.equals(token);
    }

    @Override
    public boolean isExpired() {
        return true;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    /**
     * A run that already copied the prefix and message keeps them and only sees the flag at its
     * next check.
     */
    @Override
    public void cancel() {
        this.cancelled = true;
        this.token = null;
        this.prefix = null;
        this.message = null;
    }

    /**
     * The interrupt breaks run() out of whichever timed wait it is in; this method returns true
     * for every thread, including null.
     */
    @Override
    public boolean handlesThread(Thread thread) {
        this.cancelled = true;
        if (thread != null) {
            thread.interrupt();
        }
        return true;
    }

    @Override
    public void run(PollingService service) {
        String prefixCopy = this.prefix;
        String messageCopy = this.message;
        // Nothing is done without a message, after cancel, or when the subclass gate refuses; a
        // missing prefix alone is fine.
        if (messageCopy != null && !this.cancelled && canSpeak(service)) {
            Object trigger = new Object();
            // [0] the engine, [1] set when the language is available, [2] set when speaking has finished
            Object[] ttsHolder = new Object[3];
            try {
                Locale locale = LocaleUtils.getLocale(service);
                TtsInitListener initListener = new TtsInitListener(this, trigger, ttsHolder, locale, service);
                TextToSpeech tts;
                boolean ready;
                // Creating the engine and filling slot 0 while holding the lock means onInit,
                // which locks the same object, cannot check before the engine is stored or notify
                // before this thread is waiting.
                synchronized (trigger) {
                    tts = new TextToSpeech(service, initListener);
                    ttsHolder[0] = tts;
                    ready = false;
                    try {
                        // If init has not marked the language usable within 5000 ms, or the wait
                        // is interrupted, ready stays false and nothing is spoken.
                        trigger.wait(5000);
                        ready = Boolean.TRUE.equals(ttsHolder[1]);
                    } catch (InterruptedException e) {
                    }
                }
                if (!this.cancelled && ready) {
                    HashMap<String, String> params = new HashMap<>();
                    // Routes the speech to the notification audio stream through the string
                    // parameter map that speak() takes.
                    params.put("streamType", String.valueOf(AudioManager.STREAM_NOTIFICATION));
                    tts.setLanguage(locale);
                    tts.setOnUtteranceCompletedListener(new UtteranceListener(this, service, trigger, ttsHolder));
                    // 0.8 is slower than the normal rate of 1.0.
                    tts.setSpeechRate(0.8F);
                    int queueMode;
                    // Without a prefix the message flushes the engine queue; with one, the prefix
                    // flushes it and the silence and message are appended. Each piece is tagged
                    // with its own utterance id, so UtteranceListener can tell when the message
                    // itself has finished.
                    if (StringUtils.isEmpty(prefixCopy)) {
                        queueMode = TextToSpeech.QUEUE_FLUSH;
                    } else {
                        params.put("utteranceId", "PREFIX");
                        tts.speak(prefixCopy, TextToSpeech.QUEUE_FLUSH, params);
                        params.put("utteranceId", "SILENCE");
                        tts.playSilence(1100, TextToSpeech.QUEUE_ADD, params);
                        queueMode = TextToSpeech.QUEUE_ADD;
                    }
                    params.put("utteranceId", "MESSAGE");
                    tts.speak(messageCopy, queueMode, params);
                    synchronized (trigger) {
                        // Skips the wait if the message already finished before this thread got
                        // the lock; otherwise waits up to 30000 ms, and an interrupt ends it
                        // early.
                        if (!Boolean.TRUE.equals(ttsHolder[2])) {
                            try {
                                trigger.wait(30000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    // Thread.interrupted() also clears the interrupt flag, so an interrupt from
                    // handlesThread skips the pause too.
                    if (!this.cancelled && !Thread.interrupted()) {
                        TaskQueue queue = this.owner.get();
                        if (queue != null && queue.isRunning() && queue.size() > 0) {
                            // other tasks are queued: shut the engine down now and pause briefly
                            TextToSpeech current = (TextToSpeech) ttsHolder[0];
                            ttsHolder[0] = null;
                            if (current != null) {
                                current.shutdown();
                            }
                            synchronized (trigger) {
                                try {
                                    trigger.wait(2200);
                                } catch (InterruptedException e2) {
                                }
                            }
                        }
                    }
                }
            } finally {
                // Runs on every exit path, including an exception while creating the engine; with
                // slot 0 cleared, a late onInit finds no engine and does nothing.
                TextToSpeech remaining = (TextToSpeech) ttsHolder[0];
                ttsHolder[0] = null;
                ttsHolder[1] = null;
                ttsHolder[2] = null;
                if (remaining != null) {
                    remaining.shutdown();
                }
            }
        }
    }

    /**
     * Checked before starting, and by UtteranceListener on every utterance completion.
     */
    protected abstract boolean canSpeak(PollingService pollingService);

    /**
     * Passed to the service when TtsInitListener finds the language data missing.
     */
    protected abstract boolean isSilentFallback(PollingService pollingService);
}
