// Run by gmavenplus-plugin at generate-sources (bindings: project, session, log).
// 1. AAR dependencies: unpack, fix res for aapt 1, put classes.jar (and libs/*.jar) on the Maven class paths.
// 2. aapt: R.java for the app package, android.extraPackages and every AAR package; resource APK for Robolectric.
// 3. Robolectric's com/android/tools/test_config.properties.
// 4. kotlin-android-extensions compiler plugin, relocated for kotlin-maven-plugin's unshaded compiler.
// 5. Jetifier: AAR jars and annotation processors (android.jetifyProcessors) still naming android.support.*
//    get their type references and class-name strings mapped to androidx, with Jetifier's own table.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def props = project.properties
def target = new File(project.build.directory)
def out = new File(target, 'android')
def appPackage = props['android.package']
def extraPackages = (props['android.extraPackages'] ?: '').split('[:,\\s]+').findAll { it }
def resDir = new File(project.basedir, props['android.resDir'] ?: 'src/main/res')
def manifest = new File(project.basedir, props['android.manifest'] ?: 'src/main/AndroidManifest.xml')
def resolve = { String coords ->
    def repoSystem = session.container.lookup(org.eclipse.aether.RepositorySystem)
    def req = new org.eclipse.aether.resolution.ArtifactRequest(
        new org.eclipse.aether.artifact.DefaultArtifact(coords), project.remoteProjectRepositories, null)
    repoSystem.resolveArtifact(session.repositorySession, req).artifact.file
}
// framework resources to link against: aapt 1 reads android-all 14 (API 34), not 15; Debian's framework-res.apk is API 29
def frameworkRes = props['android.frameworkRes'] ?: resolve('org.robolectric:android-all:14-robolectric-10818077').path
def frameworkApi = (props['android.frameworkApi'] ?: '34') as int
def aapt = props['android.aapt'] ?: 'aapt'

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def f = new File(dest, e.name)
            if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); f.withOutputStream { os -> os << zf.getInputStream(e) } }
        }
    }
}

// aapt 1 does not know some aapt 2 syntax found in newer AARs
def sanitize = { File res ->
    // resources for API levels above the framework's cannot be linked; the defaults remain
    res.listFiles().findAll { d -> d.name.findAll(/-v(\d+)/) { m, v -> v as int }.any { it > frameworkApi } }.each { it.deleteDir() }
    def files = []
    res.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) files << it }
    def macros = [:]
    files.each { f -> (f.getText('UTF-8') =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() } }
    files.each { f ->
        def s = f.getText('UTF-8'); def o = s
        s = s.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
        3.times { s = s.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all } }
        s = s.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        s = s.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
        s = s.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
        s = s.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
        s = s.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
        // android:lStar is API 31, unknown to framework-res of API 29: dropped here, its R index aliased to lStar below
        if (frameworkApi < 31) s = s.replaceAll(/\s*<attr name="android:lStar"\/>/, '')
        if (f.parentFile.name.startsWith('layout')) s = s.replace('"@id/', '"@+id/')  // aapt 1 wants ids declared before use
        if (s != o) f.setText(s, 'UTF-8')
    }
}

// 5 (used by 1). Jetifier's type map (jetifier-core's default.generated.config), applied with ASM
def jetMap = null
def jetRemapper = null
def loadJetifier = {
    if (jetMap != null) return
    def jar = resolve(props['android.jetifierCore'] ?: 'com.android.tools.build.jetifier:jetifier-core:1.0.0-beta10')
    def text = new ZipFile(jar).withCloseable { zf -> zf.getInputStream(zf.getEntry('default.generated.config')).getText('UTF-8') }
    jetMap = new groovy.json.JsonSlurper().parseText(text.readLines().findAll { !it.trim().startsWith('#') }.join('\n')).map.types
    def mapType = { String n ->
        if (n == null || !n.startsWith('android/')) return n
        def i = n.indexOf('$'); def outer = i < 0 ? n : n.substring(0, i)
        def m = jetMap[outer]; m ? m + (i < 0 ? '' : n.substring(i)) : n
    }
    jetRemapper = new Remapper() {
        @Override String map(String name) { mapType(name) }
        @Override Object mapValue(Object v) {
            if (v instanceof String && ((String) v).startsWith('android.support.')) {
                def m = mapType(((String) v).replace('.', '/'))
                return m.replace('/', '.')
            }
            super.mapValue(v)
        }
    }
}
def needsJetifier = { File jar ->
    new ZipFile(jar).withCloseable { zf -> zf.entries().findAll { it.name.endsWith('.class') }.any { e ->
        def t = new String(zf.getInputStream(e).bytes, 'ISO-8859-1'); t.contains('android/support/') || t.contains('android.support.') } }
}
def jetify = { File src, File dest ->
    loadJetifier()
    dest.parentFile.mkdirs()
    new ZipFile(src).withCloseable { zf ->
        new ZipOutputStream(dest.newOutputStream()).withCloseable { zos ->
            zf.entries().each { e ->
                zos.putNextEntry(new ZipEntry(e.name))
                if (!e.directory) {
                    byte[] bytes = zf.getInputStream(e).bytes
                    if (e.name.endsWith('.class')) {
                        def cw = new ClassWriter(0)
                        new ClassReader(bytes).accept(new ClassRemapper(cw, jetRemapper), 0)
                        bytes = cw.toByteArray()
                    }
                    zos.write(bytes)
                }
                zos.closeEntry()
            }
        }
    }
    dest
}

// 1. AARs
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true
def libs = []
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(out, "aar/${a.groupId}-${a.artifactId}")
    def stamp = new File(dir, '.unpacked')
    def stampText = "${a.file.path} format 3 api ${frameworkApi}"   // bump when unzip/sanitize/jetify changes
    if (!stamp.exists() || stamp.text != stampText) {
        dir.deleteDir(); unzip(a.file, dir)
        if (new File(dir, 'res').isDirectory()) sanitize(new File(dir, 'res'))
        def cj = new File(dir, 'classes.jar')
        // like AGP's Jetifier, leave AndroidX itself alone (androidx.core keeps android.support.v4.os.* AIDL types)
        if (cj.exists() && !(a.groupId.startsWith('androidx.') || a.groupId.startsWith('com.google.android.material')) && needsJetifier(cj)) {
            def orig = new File(dir, 'classes-support.jar'); cj.renameTo(orig); jetify(orig, cj)
            log.info("android: jetified ${a.groupId}:${a.artifactId}")
        }
        stamp.text = stampText
    }
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    libs << [pkg: pkg, res: new File(dir, 'res'), hasR: new File(dir, 'R.txt').length() > 0]
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def x = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${j.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        x.file = j
        extraJars << x
    }
}
if (extraJars) { def all = new LinkedHashSet(project.artifacts); all.addAll(extraJars); project.resolvedArtifacts = all }

// 2. aapt
def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir(); rDir.mkdirs()
def apk = new File(out, 'resources.ap_')
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path, '-I', frameworkRes, '-J', rDir.path, '-F', apk.path]
if (resDir.isDirectory()) cmd += ['-S', resDir.path]
// assets go into the resource APK; aapt stores .mp3 uncompressed (AssetManager.openFd needs that), -0 keeps it so
def assetsDir = new File(project.basedir, props['android.assetsDir'] ?: 'src/main/assets')
if (assetsDir.isDirectory()) cmd += ['-A', assetsDir.path, '-0', 'mp3']
libs.findAll { it.res.isDirectory() }.each { cmd += ['-S', it.res.path] }
// android.rForAars=false (experiment): R only for the app and android.extraPackages -> library code then fails on its own R
def rForAars = (session.userProperties['android.rForAars'] ?: props['android.rForAars'] ?: 'true') != 'false'
def pkgs = ((extraPackages + (rForAars ? libs.findAll { it.hasR }*.pkg : [])) as LinkedHashSet) - appPackage
if (pkgs) cmd += ['--extra-packages', pkgs.join(':')]
def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def text = p.inputStream.getText('UTF-8')
p.waitFor()
text.readLines().findAll { it.trim() && !it.contains('ResourceType W') }.each { log.warn('aapt: ' + it) }
if (p.exitValue() != 0) throw new RuntimeException("aapt failed (${p.exitValue()}): ${cmd.join(' ')}")
if (frameworkApi < 31) rDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def t = f.text
    if (t.contains('ColorStateListItem_lStar') && !t.contains('ColorStateListItem_android_lStar'))
        f.text = t.replaceFirst(/(public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);)/, '$1 public static $2int ColorStateListItem_android_lStar=$3;')
}
project.addCompileSourceRoot(rDir.path)
// stand-ins for outside code (stubs/java) are compiled with the app
project.addCompileSourceRoot(new File(project.basedir, 'stubs/java').path)

// 3. Robolectric reads this from the test class path
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
"""

// 4. kotlin-android-extensions is built against kotlin-compiler-embeddable (com.intellij moved to
//    org.jetbrains.kotlin.com.intellij); kotlin-maven-plugin runs the plain kotlin-compiler: move it back.
def kae = new File(out, 'kotlin-android-extensions.jar')
if (!kae.exists()) {
    def src = resolve("org.jetbrains.kotlin:kotlin-android-extensions:${props['kotlin.version']}")
    def remapper = new Remapper() {
        @Override String map(String name) { name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring(21) : name }
    }
    out.mkdirs()
    new ZipFile(src).withCloseable { zf ->
        new ZipOutputStream(kae.newOutputStream()).withCloseable { zos ->
            zf.entries().each { e ->
                zos.putNextEntry(new ZipEntry(e.name))
                if (!e.directory) {
                    byte[] bytes = zf.getInputStream(e).bytes
                    if (e.name.endsWith('.class')) {
                        def cw = new ClassWriter(0)
                        new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0)
                        bytes = cw.toByteArray()
                    }
                    zos.write(bytes)
                }
                zos.closeEntry()
            }
        }
    }
}
// 5. annotation processors that look up android.support types by name (ARouter's FRAGMENT_V4):
//    a jetified copy in target/android/kapt/, which the kapt execution names with -P ...kapt3:apclasspath=
(props['android.jetifyProcessors'] ?: '').split('[,\\s]+').findAll { it }.each { coords ->
    def src = resolve(coords)
    def dest = new File(out, "kapt/${src.name}")
    if (!dest.exists() || dest.lastModified() < src.lastModified()) { jetify(src, dest); log.info("android: jetified processor ${coords} -> ${dest}") }
}

log.info("android: ${libs.size()} AARs, R for ${pkgs.size() + 1} packages, ${apk.name}, ${kae.name}")
