#!/usr/bin/env bash
# Compiles the app's and the unpacked AARs' resources with Debian's aapt (aapt1):
#   - R.java for the app package and for every library package  -> target/generated-sources/r
#   - the resource package Robolectric loads                     -> target/robolectric/resources.ap_
#   - com/android/tools/test_config.properties                  -> target/generated-test-resources/robolectric
#   (and unpacks the AARs, copying their classes into target/classes)
# usage: android-res.sh <basedir> <targetdir> <app-package>
set -euo pipefail
BASE=$1; T=$2; PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. unpack the AARs that maven-dependency-plugin copied to target/aar-files
unz() { if command -v unzip >/dev/null; then unzip -qq -o "$1" -d "$2" "${@:3}"; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi; }
rm -rf "$T/aars"; mkdir -p "$T/aars" "$T/classes"
for a in "$T"/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  unz "$a" "$d"
  # 2. library classes go straight into target/classes (compile and test class path)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unz "$j" "$T/classes"
  done
done
rm -rf "$T/classes/META-INF"

RDIR=$T/generated-sources/r
OUT=$T/robolectric
CFG=$T/generated-test-resources/robolectric/com/android/tools
rm -rf "$RDIR" "$OUT"; mkdir -p "$RDIR" "$OUT" "$CFG"

# 3. app resources first, then the stand-ins' (stubs/res, for the packages listed in stubs/res-packages),
#    then each AAR's; a later -S is an overlay of the earlier ones
res_args=(-S "$BASE/src/main/res")
pkgs=()
if [ -d "$BASE/stubs/res" ]; then
  res_args+=(-S "$BASE/stubs/res")
  while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < <(grep -v '^#' "$BASE/stubs/res-packages" 2>/dev/null || true)
fi
while IFS= read -r m; do
  d=$(dirname "$m")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$p" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # a res/ that holds nothing but <id name=..> tags breaks aapt: its ids are in values/ids-from-libs.xml
    if [ "$(find "$d/res" -type f)" = "$d/res/values/values.xml" ] &&
       ! grep -vqE '<id name=|<\?xml|</?resources>|^[[:space:]]*$' "$d/res/values/values.xml"; then
      :
    else
      res_args+=(-S "$d/res")
    fi
  fi
  [ "$p" = "$PKG" ] || pkgs+=("$p")
done < <(find "$T/aars" -name AndroidManifest.xml -not -path '*/res/*' | sort)

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  --custom-package "$PKG" --extra-packages "$extra" \
  -J "$RDIR" -F "$OUT/resources.ap_"

# 4. a library R.java checked in under src/main/java (androidx/cardview/R.java, with ids from an aapt2
#    build: attr type 0x04) cannot be matched by aapt1 (attr must be type 0x01). The pom leaves the
#    checked-in file out of javac; its generated replacement moves out of <package path>/ so that the
#    exclude spares it.
for r in $(cd "$BASE/src/main/java" && find . -name R.java); do
  r=${r#./}
  if [ -f "$RDIR/$r" ]; then
    d=$RDIR/replaces-checked-in/$(dirname "$r" | tr / _)
    mkdir -p "$d" && mv "$RDIR/$r" "$d/R.java"
  fi
done

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: $(find "$RDIR" -name R.java | wc -l) R classes, $(stat -c %s "$OUT/resources.ap_") bytes of resources" >&2
