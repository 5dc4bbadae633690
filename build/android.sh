#!/usr/bin/env bash
# Build steps Maven has no plugin for, run by exec-maven-plugin from the project root.
#   resources: unpack the AARs that pom.xml copied to target/aar/{main,test}, put their classes on the
#              class path (target/classes, target/test-classes), merge their assets, and run Debian's
#              aapt over src/main/res + every AAR's res: R sources for the app and each library
#              package (target/generated-sources/r) and the resource package Robolectric loads.
#   tls:       the key store and trust store of the account server stand-in (kept if present).
set -euo pipefail
t=target

resources() {
  local ex=$t/aar/unpacked res=() pkgs=() name aar dir
  rm -rf "$ex" "$t/generated-sources/r" "$t/assets"
  mkdir -p "$ex" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/assets"
  [ -d src/main/assets ] && cp -r src/main/assets/. "$t/assets/"
  for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d "$ex/$name" ] && continue            # the test folder repeats the main ones
    dir=$ex/$name
    unzip -q -o "$aar" -d "$dir"
    local out=$t/classes
    [[ $aar == */test/* ]] && out=$t/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [[ $aar == */test/* ]] && continue
    [ -d "$dir/assets" ] && cp -rn "$dir/assets/." "$t/assets/"
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # three things aapt 1 can't read in newer AAR resources
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res+=(-S "$dir/res")
    fi
  done
  local extra
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.arisuvpn.android | paste -sd:)
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$t/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
}

tls() {
  local ks=$t/stub-server.p12 ts=$t/stub-trust.p12 pw=changeit
  [ -f "$ks" ] && [ -f "$ts" ] && return
  rm -f "$ks" "$ts" "$t/stub-server.crt"
  keytool -genkeypair -keystore "$ks" -storetype PKCS12 -storepass $pw -keypass $pw -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=nimbus-primary.example \
    -ext SAN=dns:nimbus-primary.example,dns:nimbus-mirror.example,ip:127.0.0.1
  keytool -exportcert -keystore "$ks" -storetype PKCS12 -storepass $pw -alias server -file "$t/stub-server.crt"
  keytool -importcert -noprompt -keystore "$ts" -storetype PKCS12 -storepass $pw -alias server \
    -file "$t/stub-server.crt"
}

"$1"
