// Android glue for a plain Maven build; gmavenplus runs it in generate-sources and binds
// project, pluginArtifacts and log. What it does:
//  1. every <type>aar</type> artifact (any scope, transitive) is unzipped to target/aars/<g>.<a>-<v>/
//     and the artifact is pointed at its classes.jar and marked "on classpath": kotlinc, javac and
//     surefire all see it, since Maven resolves dependencies once per build and reuses these objects;
//  2. aapt (Debian's 10.0.0) links src/main/res + every compile-scope AAR's res/ into
//     target/resources.ap_ (for Robolectric) and target/generated-sources/r (R.java of the app and
//     of each library package whose R is used), added as a compile source root;
//  3. kotlin-android-extensions is published only for the shaded (embeddable) compiler, while
//     kotlin-maven-plugin runs the unshaded one: its org/jetbrains/kotlin/com/intellij/** references
//     are rewritten to com/intellij/** into target/kotlin-android-extensions-<version>.jar (kotlin's -Xplugin);
//  4. stubs/ is a second source root (stand-ins for code no registry serves, and the content
//     server); its host/ runner is compiled with the tests.
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

def target = new File(project.build.directory)
def basedir = project.basedir
def appPackage = project.properties['android.package']
def appRes = new File(basedir, 'src/main/res')
def xml = { File f, List<String> lines ->
    f.parentFile.mkdirs()
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + lines.join('') + '</resources>\n', 'UTF-8')
}

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

// AAR values written for aapt2 that aapt 10 rejects: <id name=x/> tags ("Found tag id where item
// is expected"), and format= on an android: attr in a declare-styleable ("already defined")
def fixForAapt1 = { File res ->
    res.eachDirMatch(~/values.*/) { d ->
        d.eachFileMatch(~/.*\.xml/) { f ->
            def t = f.getText('UTF-8')
            def fixed = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                         .replaceAll(/<attr\b[^>]*>/) { String tag ->
                             tag.contains('name="android:') ? tag.replaceAll(/\sformat="[^"]*"/, '') : tag }
            if (fixed != t) f.write(fixed, 'UTF-8')
        }
    }
}

// 1. AARs
def onClasspath = new DefaultArtifactHandler('aar')
onClasspath.addedToClasspath = true
def aars = project.artifacts.findAll { it.type == 'aar' }
def resDirs = []
def packages = [] as LinkedHashSet
aars.each { a ->
    def dir = new File(target, "aars/${a.groupId}.${a.artifactId}-${a.version}")
    def done = new File(dir, '.unpacked')
    if (!done.exists()) {
        dir.deleteDir()
        unzip(a.file, dir)
        if (new File(dir, 'res').directory) fixForAapt1(new File(dir, 'res'))
        done.text = a.file.path
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = onClasspath
    if (a.scope in ['compile', 'runtime']) {
        def res = new File(dir, 'res')
        if (res.directory && res.list().length > 0) resDirs << res.path
        def m = new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
        if (m.find() && m.group(1) != appPackage) packages << m.group(1)
    }
}

// 2. aapt
// R.java only for library packages whose R some AAR bytecode or app source refers to: each holds
// every resource (~2 MB of source), and javac pays for each.
def usedR = [] as Set
def lookForR = { String text, String sep ->
    packages.each { p -> if (text.contains(p.replace('.', sep) + sep + (sep == '/' ? 'R$' : 'R.'))) usedR << p }
}
aars.findAll { it.file.exists() }.each { a ->
    new ZipFile(a.file).withCloseable { z ->
        lookForR(z.entries().findAll { it.name.endsWith('.class') }
                .collect { new String(z.getInputStream(it).bytes, 'ISO-8859-1') }.join('\n'), '/')
    }
}
new File(basedir, 'src/main/java').eachFileRecurse { f ->
    if (f.name ==~ /.*\.(kt|java)/) lookForR(f.getText('UTF-8').replaceAll(/import\s+([\w.]+)\.R\b/, '$1.R.'), '.')
}
packages.retainAll(usedR)

// Overlay target/aapt-extra/values, the last -S:
// ids.xml: aapt 10 resolves @id/x only if an earlier @+id/x made it; layouts written for aapt2
// (material 1.4.0's, likely the app's) refer forward, so every @id/x is declared up front.
def ids = new TreeSet()
([appRes.path] + resDirs).each { r ->
    new File(r).eachDir { d ->
        if (d.name.startsWith('values')) return
        d.eachFileMatch(~/.*\.xml/) { f -> (f.getText('UTF-8') =~ /"@id\/([A-Za-z0-9_.]+)"/).each { ids << it[1] } }
    }
}
def extra = new File(target, 'aapt-extra')
xml(new File(extra, 'values/ids.xml'), ids.collect { "    <item type=\"id\" name=\"${it}\"/>\n" })
// public.xml: the hand-written src/main/java/<app package>/R$<type>.java name ids the code uses as
// literals; pin each with <public> so that aapt's R.<type> has the same values. (javac excludes
// those files: their binary names are those of aapt's nested R.<type> classes.)
def defined = { String type, String name ->
    ([appRes.path] + resDirs).any { r ->
        def dirs = new File(r).listFiles()?.findAll { it.directory && (it.name == type || it.name.startsWith(type + '-')) } ?: []
        dirs.any { d -> d.listFiles()?.any { it.name.replaceAll(/\..*$/, '') == name } }
    }
}
def publics = []
new File(basedir, 'src/main/java/' + appPackage.replace('.', '/')).eachFileMatch(~/R\$\w+\.java/) { f ->
    def type = (f.name =~ /R\$(\w+)\.java/)[0][1]
    (f.getText('UTF-8') =~ /public\s+static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)\s*;/).each {
        if (defined(type, it[1])) publics << "    <public type=\"${type}\" name=\"${it[1]}\" id=\"${it[2]}\"/>\n"
    }
}
xml(new File(extra, 'values/public.xml'), publics)

def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def assets = new File(basedir, 'src/main/assets')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(basedir, 'src/main/AndroidManifest.xml').path,
           '-I', project.properties['android.framework.res'],
           '-S', appRes.path] +
          (resDirs + [extra.path]).collectMany { ['-S', it] } +
          (assets.directory ? ['-A', assets.path] : []) +
          (packages ? ['--extra-packages', packages.join(':')] : []) +
          ['-J', rDir.path, '-F', new File(target, 'resources.ap_').path]
log.debug(cmd.join(' '))
def proc = cmd.execute()
def out = new StringBuilder(), err = new StringBuilder()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) {
    throw new IllegalStateException("aapt failed (${proc.exitValue()}):\n${err}\n${out}\ncommand: ${cmd.join(' ')}")
}
project.addCompileSourceRoot(rDir.path)

// 4. stubs/
def stubs = new File(basedir, 'stubs')
if (stubs.directory) {
    project.addCompileSourceRoot(stubs.path)
    project.addTestCompileSourceRoot(stubs.path)
}

// 3. kotlin-android-extensions for the unshaded compiler
def src = pluginArtifacts.find { it.artifactId == 'kotlin-android-extensions' }.file
def kae = new File(target, src.name)
if (!kae.exists()) {
    def shaded = 'org/jetbrains/kotlin/com/intellij/'
    def remapper = new Remapper() {
        @Override
        String map(String name) { name.startsWith(shaded) ? name.substring('org/jetbrains/kotlin/'.length()) : name }
    }
    new ZipFile(src).withCloseable { z ->
        new ZipOutputStream(new FileOutputStream(kae)).withCloseable { zout ->
            z.entries().findAll { !it.directory }.each { e ->
                byte[] bytes = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def cw = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0)
                    bytes = cw.toByteArray()
                }
                zout.putNextEntry(new ZipEntry(e.name))
                zout.write(bytes)
                zout.closeEntry()
            }
        }
    }
}
