/*
 * Drives the web module's services and its index controller through the Spring context the web app
 * itself loads, over H2 databases created from the shipped configuration. All tests share one
 * context and one set of databases, so rows one test writes, such as registered users, stay
 * visible to the others. JUnit does not promise to run them in declaration order. Each test
 * therefore looks up only its own rows or a seeded account, and checks the rest by filtering or
 * counting. User handling is traced end to end: register, check credentials, fetch and validate
 * the API key, read authorities and toggle status.
 */
package org.n52.sos.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.n52.sos.web.authorization.AuthorizationService;
import org.n52.sos.web.model.dto.IntervaloConfigElementDTO;
import org.n52.sos.web.model.dto.RestriccionDTO;
import org.n52.sos.web.model.dto.RestriccionTipoDTO;
import org.n52.sos.web.model.dto.UserDTO;
import org.n52.sos.web.model.exceptions.UsernameInUseException;
import org.n52.sos.web.model.helpers.AuthenticationUtils;
import org.n52.sos.web.model.services.ApiKeyService;
import org.n52.sos.web.model.services.IntervaloService;
import org.n52.sos.web.model.services.RestriccionService;
import org.n52.sos.web.model.services.RolService;
import org.n52.sos.web.model.services.UserService;
import org.n52.sos.web.model.services.UtilsService;
import org.n52.sos.web.model.vo.UserVO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import stubs.database.DatabaseServer;

/**
 * The web module through the Spring configuration that the web app loads, on the shipped metsos
 * configuration pointed at in-process H2 databases.
 */
@SpringJUnitWebConfig(locations = "file:src/main/webapp/WEB-INF/metsos-servlet.xml")
class WebAppTest {

    /**
     * MockMvc is built on this context, so requests pass through the dispatcher configured in
     * metsos-servlet.xml.
     */
    @Autowired
    private WebApplicationContext context;

    @Autowired
    private UserService userService;

    @Autowired
    private RolService rolService;

    @Autowired
    private ApiKeyService apiKeyService;

    @Autowired
    private AuthorizationService authorizationService;

    @Autowired
    private AuthenticationUtils authenticationUtils;

    @Autowired
    private RestriccionService restriccionService;

    @Autowired
    private IntervaloService intervaloService;

    @Autowired
    private UtilsService utilsService;

    @BeforeAll
    static void database(@TempDir Path root) throws Exception {
        // The "web-" prefix names the in-memory databases; lookupsReleaseTheirConnections opens
        // web-meteodatos directly.
        DatabaseServer.createInProcess(Paths.get("../config/metsos"), root, "web-");
        System.setProperty("apps_config_path", root.toString());
        System.setProperty("apps_cert_path", root.toString());
    }

    @Test
    void indexPageAnswersBothPaths() throws Exception {
        MockMvc mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // Both paths must map to the same index view and forward to the JSP under WEB-INF/views.
        for (String path : new String[] { "/", "/index" }) {
            MvcResult result = mvc.perform(get(path)).andReturn();
            assertEquals(200, result.getResponse().getStatus());
            assertEquals("index", result.getModelAndView().getViewName());
            assertEquals("/WEB-INF/views/index.jsp", result.getResponse().getForwardedUrl());
        }
    }

    @Test
    void registeredUserLogsInAndOwnsAValidApiKey() throws Exception {
        // The apostrophes in the password and surname check that quoted text is stored and matched
        // exactly as given.
        UserVO ana = userService.register("ana", "clave'1", "Ana", "O'Neill", "Meteo", false);
        assertNotNull(ana.getId());
        // Reusing a username must throw, even with blank other fields.
        assertThrows(UsernameInUseException.class, () -> userService.register("ana", "x", "", "", "", false));

        assertEquals(ana.getId(), userService.checkUser("ana", "clave'1").getId());
        assertNull(userService.checkUser("ana", "otra"));
        assertNull(userService.checkUser("nadie", "clave'1"));
        // The seeded anonymous account is expected to have id 1.
        assertEquals(1, userService.checkUser("anonymous", "anonymous").getId());
        String salt = authenticationUtils.generateSalt();
        // This only rules out one hash form: the bare SHA-256 of salt plus password, printed as 64
        // zero-padded hex digits.
        assertNotEquals(String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest((salt + "clave").getBytes(StandardCharsets.UTF_8)))),
                authenticationUtils.encriptPassword(salt, "clave"));

        // Registration is expected to have created an API key for the new user.
        String apiKey = apiKeyService.findApiKeyByUserId(ana.getId()).getValue();
        assertEquals(ana.getId(), authenticationUtils.validateApikey(apiKey));
        // Replacing the last two characters makes the key unknown, so validation gives null
        // instead of a user id.
        assertNull(authenticationUtils.validateApikey(apiKey.substring(0, apiKey.length() - 2) + "xx"));
        assertEquals(1, authenticationUtils.validateApikey(userService.getAnonymousApiKey()));

        // A user registered through register gets ROLE_USER only.
        assertEquals(Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER")),
                authorizationService.getAuthorities(ana.getId()));
        // modifyStatus returns the updated user, so both directions are checked in turn and the
        // user ends enabled.
        assertFalse(userService.modifyStatus(ana.getId(), false).getEnabled());
        assertTrue(userService.modifyStatus(ana.getId(), true).getEnabled());
    }

    @Test
    void adminsGetTheAdminRole() throws Exception {
        // Null name, surname and organization are accepted for admins.
        UserVO admin = userService.registerAdmin("admin", "root", null, null, null);
        assertEquals(rolService.getRolByName("ADMIN").getId(), admin.getRol());
        assertEquals("ADMIN", userService.getRolByUserId(admin.getId()).getName());
        assertEquals(Collections.singletonList(new SimpleGrantedAuthority("ROLE_ADMIN")),
                authorizationService.getAuthorities(admin.getId()));
        assertNull(rolService.getRolByName("admin"));

        List<UserDTO> users = userService.findAll();
        // findAll also lists users from the other tests, so the admin row is picked by username.
        // Its rol is a role name and its apikey the stored key text.
        UserDTO listed = users.stream().filter(u -> u.getUsername().equals("admin")).findFirst().get();
        assertEquals("ADMIN", listed.getRol());
        assertEquals(apiKeyService.findApiKeyByUserId(admin.getId()).getValue(), listed.getApikey());
        assertTrue(users.stream().anyMatch(u -> u.getUsername().equals("anonymous")));
    }

    @Test
    void lookupsReleaseTheirConnections() throws Exception {
        // A separate connection to web-meteodatos counts the open sessions. Equal counts before
        // and after the calls show that each call closed the connections it opened.
        try (Connection admin = DriverManager.getConnection("jdbc:h2:mem:web-meteodatos;MODE=MSSQLServer;NON_KEYWORDS=VALUE", "sa", "")) {
            ResultSet before = admin.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            before.next();
            apiKeyService.findApiKeyByUserId(1);
            rolService.getRolByName("USER");
            userService.findAll();
            // A write is included, so update paths are checked for leaked connections as well as
            // queries.
            userService.modifyStatus(1, true);
            ResultSet after = admin.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            after.next();
            assertEquals(before.getLong(1), after.getLong(1));
        }
    }

    @Test
    void restrictionsStoreTheIntervalName() {
        // The quotes in the error text check that it survives storage unchanged.
        restriccionService.gardarRestriccion("bbdd.meteodatos", 3, "Fuera de 'rango'", 2, 1);
        restriccionService.gardarRestriccion("bbdd.plataformas", 1, "Salto", 4, 2);
        restriccionService.gardarRestriccion("bbdd.otra", 1, "No", 1, 1);
        restriccionService.gardarRestriccion("bbdd.meteodatos", 99, "No", 1, 1);

        // The list is expected in a fixed order, with the meteodatos row second and the
        // plataformas row third.
        List<RestriccionDTO> all = restriccionService.recuperarTodasLasRestricciones();
        assertEquals(3, all.size());
        RestriccionDTO diario = all.get(1);
        assertEquals("Diario", diario.getIntervalo());
        // The key bbdd.meteodatos comes back as the display name MeteoDatos.
        assertEquals("MeteoDatos", diario.getBbddName());
        assertEquals("Fuera de 'rango'", diario.getError());
        assertEquals("Salto", diario.getRestriccionTipoDTO().getNome());
        // Interval id 1 resolves to Minutal, the same entry that the plataformas configuration
        // holds under key "1" in the last test.
        assertEquals("Minutal", all.get(2).getIntervalo());
        assertEquals("Plataformas", all.get(2).getBbddName());

        // Deletion reports true and the list shrinks by one.
        assertTrue(restriccionService.borrarRestriccion(diario.getId()));
        assertEquals(2, restriccionService.recuperarTodasLasRestricciones().size());
    }

    @Test
    void restrictionTypesComeInOrder() {
        // The types come in display order, not id order: Rango is first yet has id 2, and an
        // unknown id gives null.
        List<RestriccionTipoDTO> tipos = restriccionService.recuperarTodosLosTiposDeRestriccion();
        assertEquals(List.of("Rango", "Salto", "Persistencia"), tipos.stream().map(RestriccionTipoDTO::getNome).collect(Collectors.toList()));
        assertEquals("Rango", restriccionService.recuperarRestriccionTipoById(2).getNome());
        assertNull(restriccionService.recuperarRestriccionTipoById(9));
    }

    @Test
    void intervalsAndFunctionsComeFromEachDatabaseAndFile() {
        // Each interval lookup reads its own database: meteodatos id 1 and plataformas id 2 come
        // from different sources, and a missing id gives null.
        assertEquals("10M", intervaloService.getIntervaloMeteoDatosById(1).getTipoIntervalo());
        assertEquals("Horario", intervaloService.getIntervaloPlataformasById(2).getDescripcion());
        assertNull(intervaloService.getIntervaloMeteoDatosById(9));

        assertEquals(4, utilsService.recuperarFuncionesMeteodatos().size());
        assertEquals("Maximo", utilsService.recuperarFuncionesMeteodatos().get(1).getDescripcionEs());

        // The meteodatos map is keyed by interval name, while the plataformas map below is keyed
        // by a number string.
        Map<String, IntervaloConfigElementDTO> meteodatos = utilsService.recuperarConfiguracionIntervalosMeteodatos();
        assertEquals(3, meteodatos.size());
        assertEquals(2, meteodatos.get("Horario").getOrden());
        assertEquals("Minutal", utilsService.recuperarConfiguracionIntervalosPlataformas().get("1").getNombre());
    }
}
