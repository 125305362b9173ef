#!/usr/bin/env bash
# Android resource + AAR step of the Maven build. exec-maven-plugin runs it in the
# generate-sources phase from the project's base directory; it needs bash, coreutils, sed,
# awk, unzip or the JDK's `jar`, and Debian's `aapt` + `android-framework-res`.
#
# Input : target/android/aars-compile.txt (compile+runtime scope) and aars-test.txt (all scopes):
#         ':'-separated .aar paths that maven-dependency-plugin:build-classpath wrote, in
#         Maven's resolution order.
# Output: - every AAR unpacked under target/android/aar/<file-name>/ (res patched for aapt v1)
#         - compile/runtime AAR classes (classes.jar + libs/*.jar) unpacked into target/classes;
#           test-only AAR classes (androidx.test:monitor, ...) into target/android/test-aar-classes,
#           which surefire adds (additionalClasspathElements): kept off the test compile class
#           path, since Kotlin 1.7 cannot read monitor's newer .kotlin_module
#         - target/generated-sources/aapt: the app's R.java (aapt) and a stub R.java for every
#           library package whose R.txt is not empty, except packages whose R.java is committed
#           in src/main/java (those ids must be pinned in res/values/public.xml)
#         - target/android/R.txt and target/android/resources.apk (resources.arsc, binary XML,
#           binary AndroidManifest.xml, assets) for Robolectric
#         - target/test-classes/com/android/tools/test_config.properties pointing Robolectric at it
set -euo pipefail

MANIFEST=src/main/AndroidManifest.xml
APP_RES=src/main/res
APP_PUBLIC=$APP_RES/values/public.xml
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAR=jar; [ -x "${BUILD_JAVA_HOME:-}/bin/jar" ] && JAR=$BUILD_JAVA_HOME/bin/jar
# extract $1 (zip) into the current directory: unzip when there is one (much faster than
# starting the JDK's jar tool ~120 times), else jar
extract() { if command -v unzip >/dev/null; then unzip -qo "$1"; else "$JAR" xf "$1"; fi; }
T=target
A=$T/android
GEN=$T/generated-sources/aapt
PINS=$A/res-pins
# aapt's default ignore pattern, plus public.xml for the first pass
IGNORE_DEFAULT='!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~'

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
[ -n "$APP_PACKAGE" ] || { echo "no package= in $MANIFEST" >&2; exit 1; }

mkdir -p "$A/aar" "$T/classes" "$A/test-aar-classes" "$T/test-classes/com/android/tools"
rm -rf "$GEN" "$PINS" "$A/pass1"; mkdir -p "$GEN" "$A/pass1"

split() { { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; }

# AARs are built for aapt2. aapt v1 rejects four things in them:
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format="..." name="android:x"/>   -> <attr name="android:x"/> (can't redefine a framework attr)
#  @id/x used above its @+id/x in a layout (aapt v1 reads in file order) -> every id that the
#  AAR's XML names is declared as <item type="id"/> in res/values/aapt1-ids.xml
#  <dimen name="x">30%</dimen>              -> <item name="x" type="dimen" format="fraction">30%</item>
# and it links against API 29, so resource directories for API 30+ (values-v31, color-v31: they
# name android:color/system_* and similar) are dropped: on SDK 35 those resources fall back to
# their default variants.
aapt1_compat() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -maxdepth 1 -type d -regex '.*/res/[a-z]+\(-.*\)?-v[3-9][0-9]' -exec rm -rf {} +
  find "$1/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i \
    -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' \
    -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' \
    -e 's|<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g'
  local ids
  # ids the XML names, minus those the values XML already declares (a second declaration in
  # the same res directory is an error in aapt v1, depending on the order it reads files)
  ids=$(comm -23 \
    <(grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$1/res" --include='*.xml' | sed 's|.*id/||' | sort -u) \
    <(grep -rhoE '<item [^>]*type="id"[^>]*>' "$1/res" --include='*.xml' | grep -oE 'name="[^"]*"' | sed 's/name="//; s/"$//' | sort -u) || true)
  if [ -n "$ids" ]; then
    mkdir -p "$1/res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      printf '  <item type="id" name="%s"/>\n' $ids
      echo '</resources>'; } > "$1/res/values/aapt1-ids.xml"
  fi
}

unpack() {  # $1 = .aar -> prints the directory it is unpacked in (kept between builds)
  local aar=$1 d="$A/aar/$(basename "$1" .aar)"
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && extract "$aar")
    aapt1_compat "$d"
    touch "$d/.done"
  fi
  echo "$d"
}

classes_into() {  # $1 = unpacked aar dir, $2 = class output dir
  local src out j
  src=$(cd "$1" && pwd); out=$(cd "$2" && pwd)
  for j in "$src/classes.jar" "$src"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$out" && extract "$j")
    # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module; two AARs
    # may use one file name, so each is kept under the AAR's name
    for m in "$out"/META-INF/*.kotlin_module; do
      if [ -f "$m" ] && [[ "$(basename "$m")" != aar-* ]]; then mv "$m" "$out/META-INF/aar-$(basename "$1")-$(basename "$m")"; fi
    done
  done
  rm -f "$out/META-INF/MANIFEST.MF"
}

LIB_RES=()
LIB_ASSETS=()
EXTRA_PACKAGES=()
declare -A COMPILE_AARS=()
while read -r aar; do
  COMPILE_AARS[$aar]=1
  d=$(unpack "$aar")
  classes_into "$d" "$T/classes"
  [ -d "$d/res" ] && LIB_RES+=(-S "$d/res")
  [ -d "$d/assets" ] && LIB_ASSETS+=(-A "$d/assets")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library's classes refer to <its package>.R when its R.txt is not empty
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
    if [ -f "src/main/java/${pkg//.//}/R.java" ]; then
      echo "android-prepare: $pkg.R is committed in src/main/java: not generated, its ids must be pinned in $APP_PUBLIC"
    else
      EXTRA_PACKAGES+=("$pkg")
    fi
  fi
done < <(split "$A/aars-compile.txt")

# test-only AARs (Robolectric's androidx.test:monitor, espresso-idling-resource): classes only
while read -r aar; do
  [ -n "${COMPILE_AARS[$aar]:-}" ] && continue
  d=$(unpack "$aar")
  classes_into "$d" "$A/test-aar-classes"
done < <(split "$A/aars-test.txt")

COMMON=(package --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK_RES")
PIN_ARGS=()
if [ -f "$APP_PUBLIC" ]; then
  # aapt v1 insists that type 0x01, if used, is attr ("First type is not attr!"). When
  # public.xml puts attr elsewhere (0x7f04...), 0x01 must stay empty, so every other type must
  # be pinned too: pass 1 lists the types without public.xml, then one entry of each type
  # that public.xml leaves unpinned is pinned to entry 0 of a free type id >= 0x02
  # (alphabetical, like aapt2). Ids pinned in public.xml are also declared in values, since
  # aapt v1 applies <public> before it reads the @+id/ of layouts.
  "$AAPT" "${COMMON[@]}" -m -S "$APP_RES" "${LIB_RES[@]}" \
    --ignore-assets "!public.xml:$IGNORE_DEFAULT" -J "$A/pass1" --output-text-symbols "$A/pass1"
  mkdir -p "$PINS/values"
  awk '/<public / {
         t=""; n=""; i=""
         if (match($0, /type="[^"]*"/)) t=substr($0, RSTART+6, RLENGTH-7)
         if (match($0, /name="[^"]*"/)) n=substr($0, RSTART+6, RLENGTH-7)
         if (match($0, /id="0[xX][0-9a-fA-F]+"/)) i=tolower(substr($0, RSTART+4, RLENGTH-5))
         print t, n, i }' "$APP_PUBLIC" > "$A/app-pins.txt"
  awk -v out="$PINS/values/aapt1-type-pins.xml" -v ids="$PINS/values/aapt1-pinned-ids.xml" '
    FNR == NR { pinned[$1] = 1; used[substr($3, 5, 2)] = 1
                if ($1 == "id") idnames[$2] = 1; next }
    $1 == "int" && $2 != "styleable" && !($2 in pinned) {
      # a style name has dots where R.txt has "_": take one without "_" if there is one
      if (!($2 in first) || (index(first[$2], "_") && !index($3, "_"))) first[$2] = $3 }
    END {
      print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" > out
      n = 0; for (t in first) types[++n] = t
      for (a = 1; a <= n; a++) for (b = a + 1; b <= n; b++) if (types[b] < types[a]) { s = types[a]; types[a] = types[b]; types[b] = s }
      tid = 2
      for (a = 1; a <= n; a++) {
        while (sprintf("%02x", tid) in used) tid++
        name = first[types[a]]; if (types[a] == "style") gsub(/_/, ".", name)
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", types[a], name, tid++ > out
      }
      print "</resources>" > out
      print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" > ids
      for (i in idnames) printf "  <item type=\"id\" name=\"%s\"/>\n", i > ids
      print "</resources>" > ids
    }' "$A/app-pins.txt" "$A/pass1/R.txt"
  PIN_ARGS=(-S "$PINS")
fi

EXTRA=$(printf '%s\n' "${EXTRA_PACKAGES[@]}" | sort -u | paste -sd: -)
ASSET_ARGS=("${LIB_ASSETS[@]}")
[ -d src/main/assets ] && ASSET_ARGS+=(-A src/main/assets)

set -x
"$AAPT" "${COMMON[@]}" -f -m --no-crunch \
  "${PIN_ARGS[@]}" -S "$APP_RES" "${LIB_RES[@]}" "${ASSET_ARGS[@]}" \
  -J "$GEN" --output-text-symbols "$A" \
  -F "$A/resources.apk"
{ set +x; } 2>/dev/null

# Library R classes. aapt's --extra-packages would write the whole table again for every
# library package (~40 copies of a 5,000-field class: 10+ s of javac). Instead the app's R
# loses its nested classes' `final`, and each library gets <pkg>.R whose nested classes
# extend the app's: the libraries' compiled getstatic <pkg>/R$id.x resolves through the
# superclass (JVM field resolution), and source code sees the inherited constants.
APP_R="$GEN/${APP_PACKAGE//.//}/R.java"
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$APP_R"
TYPES=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for pkg in $(echo "$EXTRA" | tr ':' ' '); do
  mkdir -p "$GEN/${pkg//.//}"
  { echo "package $pkg;"; echo; echo "public final class R {"; echo "  private R() {}"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PACKAGE.R.$t { private $t() {} }"; done
    echo "}"; } > "$GEN/${pkg//.//}/R.java"
done

# The native library "keys" that Utilities loads: a stand-in built from stubs/native
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -I"$BUILD_JAVA_HOME/include" -I"$BUILD_JAVA_HOME/include/linux" \
  -o "$T/native/libkeys.so" stubs/native/keys.c

# Robolectric 4.18.1 (DefaultManifestFactory) reads these three keys; assets travel in the apk (-A)
BASE=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/$MANIFEST
android_resource_apk=$BASE/$A/resources.apk
android_custom_package=$APP_PACKAGE
EOF
echo "android-prepare: R for $APP_PACKAGE and $(echo "$EXTRA" | tr ':' '\n' | grep -c .) library packages; resources in $A/resources.apk"
