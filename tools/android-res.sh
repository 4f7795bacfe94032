#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project directory.
# In:  target/aar-main.path, target/aar-test.path: the resolved AAR files, ':'-separated,
#      written by dependency:build-classpath (the test list repeats the main one).
# Out: AAR classes in target/classes (test-only AARs: target/test-classes);
#      R.java for the app and for each library whose code reads its R, in target/generated-sources/r;
#      compiled resources in target/resources.ap_;
#      target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
T="$PWD/target"
FW=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res (API 29)
MANIFEST="$PWD/src/main/AndroidManifest.xml"
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

rm -rf "$T/aars" "$T/generated-res" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/generated-res/values" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
RES=() PKGS=()
for kind in main test; do
  out="$T/classes"; [ "$kind" = test ] && out="$T/test-classes"
  IFS=: read -r -a aars < "$T/aar-$kind.path" || true
  for aar in "${aars[@]}"; do
    d="$T/aars/$(basename "$aar" .aar)"
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    p=$(pkg_of "$d/AndroidManifest.xml")
    if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a "${p//.//}/R\\$" >/dev/null; then
      PKGS+=("$p")
    fi
  done
done

# Debian's aapt is aapt 1 (Android 10). Two spellings in AAR values files are aapt 2 only:
#   <id name="x"/>                                -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/>   -> <attr name="android:alpha"/>
find "$T/aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
# aapt 1 also rejects a layout's @id/x before the @+id/x that creates it: declare up front
# every id the libraries' R.txt lists.
{ echo '<resources>'
  cat "$T"/aars/*/R.txt 2>/dev/null | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
  echo '</resources>'; } > "$T/generated-res/values/aar_ids.xml"

# -S: the first directory wins a clash; the app's res first, then the AARs in POM order.
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" \
  -S "$PWD/src/main/res" -S "$T/generated-res" "${RES[@]}" "${EXTRA[@]}" -A "$PWD/src/main/assets" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$(pkg_of "$MANIFEST")
PROPS
