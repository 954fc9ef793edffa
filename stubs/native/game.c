/*
 * Stand-in for the game's native cocos2d-x core (libgame). It loads, and implements
 * DDZAlert.onClick by printing the delegate, index and label it got through Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_quabezo_ddz_ui_DDZAlert_onClick(JNIEnv *env, jclass cls,
		jlong delegate, jint index, jstring label) {
	char line[512];
	const char *text = (*env)->GetStringUTFChars(env, label, NULL);
	snprintf(line, sizeof line, "DDZAlert.onClick delegate=%lld index=%d label=%s",
			(long long) delegate, (int) index, text);
	(*env)->ReleaseStringUTFChars(env, label, text);

	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}
