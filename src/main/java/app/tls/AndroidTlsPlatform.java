/*
 * Chooses how TLS sockets are handled on Android. It builds a list of extensions once per instance
 * and keeps only those whose isSupported() holds, in a fixed order: the ConscryptExtension first,
 * when the flag allows it, then three provider-based ones. Socket configuration and protocol
 * lookup both pass the socket to the first kept extension that matches it. Certificate chain
 * cleaning prefers the platform's X509TrustManagerExtensions and otherwise falls back to a basic
 * cleaner built from the trust root index. Cleartext checks defer to the platform network security
 * policy.
 */
package app.tls;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import androidx.lifecycle.m0_2;

import app.certs.BasicCertificateChainCleaner;
import app.certs.CertificateChainCleaner;
import app.collections.ListUtils;
import kotlin.jvm.internal.Intrinsics;
import app.socket.AndroidCertificateChainCleaner;
import app.socket.ConscryptExtension;
import app.socket.DefaultProviderFactory;
import app.socket.ProtocolAdapter;
import app.socket.ProviderExtension;
import app.socket.SocketAdapter;
import app.socket.TlsExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class AndroidTlsPlatform extends TlsPlatform {

    /**
     * Computed once in the static initializer; it decides whether the ConscryptExtension is tried
     * at all.
     */
    public static final boolean IS_SDK_29_OR_NEWER;
    public final ArrayList providers;

    public AndroidTlsPlatform() {
        // When the flag is false this slot is null, and filterNotNull drops it.
        TlsExtension extension = IS_SDK_29_OR_NEWER ? (TlsExtension) new ConscryptExtension() : null;
        TlsExtension tlsExtension = new ProviderExtension(DefaultProviderFactory.INSTANCE);
        TlsExtension extension2 = new ProviderExtension(SocketAdapter.Companion.factory());
        TlsExtension extension3 = new ProviderExtension(ProtocolAdapter.Companion.factory());

        // Agrupar las extensiones no nulas y quedarse con las soportadas
        ArrayList extensions = ListUtils.filterNotNull(new TlsExtension[]{extension, tlsExtension, extension2, extension3});
        ArrayList nonNullExtensions = new ArrayList();

        // The order of the kept list matters: later lookups stop at the first match, so earlier
        // extensions win.
        Iterator iterator = extensions.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            TlsExtension element4 = (TlsExtension) element;
            if (element4.isSupported()) {
                nonNullExtensions.add(element4);
            }
        }

        this.providers = nonNullExtensions;
    }

    @Override
    public final CertificateChainCleaner createChainCleaner(X509TrustManager trustManager) {
        CertificateChainCleaner cleaner = null;
        X509TrustManagerExtensions extensions = null;
        // The catch shows this constructor can throw IllegalArgumentException for an unsuitable
        // trust manager; that case is swallowed, so the basic cleaner is used instead.
        try {
            extensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException ex) {
        }
        if (extensions != null) {
            cleaner = new AndroidCertificateChainCleaner(trustManager, extensions);
        }

        return cleaner != null ? cleaner : new BasicCertificateChainCleaner(trustRootIndex(trustManager));
    }

    @Override
    public final void configureSocket(SSLSocket sslSocket, String hostname, List protocols) {
        Intrinsics.checkNotNull(protocols, "protocols");

        Iterator iterator = this.providers.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            TlsExtension extension = (TlsExtension) element;
            // Only the first matching extension configures the socket; if none match, the socket
            // is left unchanged.
            if (extension.matches(sslSocket)) {
                extension.configureSocket(sslSocket, hostname, protocols);
                return;
            }
        }
    }

    @Override
    public final String selectedProtocol(SSLSocket sslSocket) {
        Iterator iterator = this.providers.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            TlsExtension extension = (TlsExtension) element;
            if (extension.matches(sslSocket)) {
                return extension.selectedProtocol(sslSocket);
            }
        }

        // Null when no kept extension matches the socket.
        return null;
    }

    @Override
    public final boolean isCleartextAllowed(String s) {
        Intrinsics.checkNotNull(s, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(s);
    }

    static {
        IS_SDK_29_OR_NEWER = m0_2.o() && Build.VERSION.SDK_INT >= 29;
    }
}
