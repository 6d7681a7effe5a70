/*
 * Holds upload settings copied from a Builder: chunk and block sizes, retry limits, timeout, key
 * generation, and DNS and routing helpers. The Builder starts with fixed defaults and a
 * DnsResolver built from the default resolver plus a UDP resolver at a fixed address. build()
 * passes the builder to the constructor, which reads it through static getters. The constructor
 * fills in a default zone and key generator when they are null and binds any DNS manager to
 * RouteResolver.
 */
package unnamed;

import com.qiniu.android.dns.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

public final class UploadOptions {

    public final int chunkSize;
    public final int blockSize;
    public final int maxRetries;
    public final int timeout;
    public final Recorder resolver;
    public final KeyGenerator keyGenerator;
    public StringTransformer ipProvider;
    public final int retryCount;
    public final ProxyProvider recorder;
    public RouteResolver zone;
    public DnsResolver dnsManager;

    /**
     * Values are read once here; later setter calls on the builder do not change an instance
     * already built, though referenced objects are shared.
     */
    public UploadOptions(Builder options) {
        this.chunkSize = Builder.getChunkSize(options);
        this.blockSize = Builder.getBlockSize(options);
        this.maxRetries = Builder.getMaxRetries(options);
        this.timeout = Builder.getTimeout(options);
        this.resolver = Builder.getResolver(options);
        this.keyGenerator = fallbackKeyGenerator(Builder.getKeyGenerator(options));
        this.retryCount = Builder.getRetryCount(options);
        this.recorder = Builder.getRecorder(options);
        this.ipProvider = Builder.getIpProvider(options);
        // A null zone falls back to RouteResolver.DEFAULT.
        this.zone = Builder.getZone(options) == null ? RouteResolver.DEFAULT : Builder.getZone(options);
        // This also binds the DNS manager as a side effect, so each build() rebinds whichever
        // resolver the builder holds.
        this.dnsManager = buildDnsManager(options);
    }

    public static class Builder {

        public int chunkSize;
        public int blockSize;
        public int maxRetries;
        public int timeout;
        public Recorder resolver;
        public KeyGenerator keyGenerator;
        public ProxyProvider recorder;
        public int retryCount;
        public StringTransformer ipProvider;
        public RouteResolver zone;
        public DnsResolver dnsManager;

        /**
         * Static accessors that the UploadOptions constructor uses to read the builder's fields.
         */
        public static int getChunkSize(Builder builder) {
            return builder.chunkSize;
        }

        public static int getBlockSize(Builder builder) {
            return builder.blockSize;
        }

        public static int getMaxRetries(Builder builder) {
            return builder.maxRetries;
        }

        public static int getTimeout(Builder builder) {
            return builder.timeout;
        }

        public static Recorder getResolver(Builder builder) {
            return builder.resolver;
        }

        public static KeyGenerator getKeyGenerator(Builder builder) {
            return builder.keyGenerator;
        }

        public static ProxyProvider getRecorder(Builder builder) {
            return builder.recorder;
        }

        public static int getRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public static StringTransformer getIpProvider(Builder builder) {
            return builder.ipProvider;
        }

        public static RouteResolver getZone(Builder builder) {
            return builder.zone;
        }

        public static DnsResolver getDnsManager(Builder builder){
            return  builder.dnsManager;
        }

        public Builder() {
            zone = null;
            resolver = null;
            keyGenerator = null;
            recorder = null;
            // Defaults: 262144-byte chunks, 524288-byte blocks, 10 max retries, timeout 60 and 3
            // retries.
            chunkSize = 256 * 1024;
            blockSize = 512 * 1024;
            maxRetries = 10;
            timeout = 60;
            retryCount = 3;
            ipProvider = null;
            dnsManager = null;

            DnsResolver2 local = DnsResolvers.defaultResolver();
            DnsResolver2 udpDnsIPQuerier = null;
            try {
                // If this constructor throws IOException, the stack trace is printed and the array
                // below gets null as its second resolver.
                udpDnsIPQuerier = new DnsUdpResolver(InetAddress.getByName("119.29.29.29"));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The default resolver comes first in the array and the UDP one second.
            dnsManager = new DnsResolver(NetworkInfo.c, new DnsResolver2[]{local, udpDnsIPQuerier});
        }


        public Builder setZone(RouteResolver z) {
            zone = z;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setBlockSize(int blockSize) {
            this.blockSize = blockSize;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Resolver and key generator are set together; a null keyGen is replaced with the fallback
         * generator at build time.
         */
        public Builder setResolverAndKeyGenerator(Recorder resolver, KeyGenerator keyGen) {
            this.resolver = resolver;
            this.keyGenerator = keyGen;

            return this;
        }

        public Builder setChunkSize(int chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }

        /**
         * Passing null here leaves the built options with no DNS manager and skips the
         * RouteResolver binding.
         */
        public Builder setDnsManager(DnsResolver dnsResolver) {
            this.dnsManager = dnsResolver;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }

    public static DnsResolver buildDnsManager(Builder builder) {
        DnsResolver dnsResolver = Builder.getDnsManager(builder);
        if (dnsResolver != null) {
            RouteResolver.bindDnsManager(dnsResolver);
            return dnsResolver;
        }
        // Reached when the builder's dnsManager was cleared, since the Builder constructor always
        // assigns one.
        return null;
    }

    public final KeyGenerator fallbackKeyGenerator(KeyGenerator kg) {
        if (kg == null) {
            kg = new KeyGenerator() {
                @Override
                public String generateKey(String key, File file) {
                    // Example: key "abc" and file /a/b.txt give abc_._txt.b/a/.
                    return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            };
        }
        return kg;
    }
}
